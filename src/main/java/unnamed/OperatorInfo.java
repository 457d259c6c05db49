/*
 * Caches the SIM state and network operator code read from TelephonyManager, and maps that
 * operator code to a short numeric string. refresh must run before the other methods give real
 * answers. Until then networkOperator is null, so getOperatorName returns "0", and simState is 0,
 * which is not SIM_STATE_ABSENT, so hasSim returns true.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evtanix.qs.app.android.Hexin;

public final class OperatorInfo {
	/**
	 * Entries 0 to 2 are the result strings, and entries 3 to 8 are the operator codes matched in
	 * getOperatorName.
	 */
	public static final String[] operatorCodes = new String[]{"1", "2", "3", "46000", "46001", "46002", "46003", "46007", "460003"};
	public static int simState;
	public static String networkOperator;

	private OperatorInfo(){
		
	}
	public static void refresh(){
		TelephonyManager telephonymanager = (TelephonyManager)Hexin.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		simState = telephonymanager.getSimState();
		networkOperator = telephonymanager.getNetworkOperator();
		Log.e("SystemInfo", (new StringBuilder()).append("SIM_STSTE = ").append(simState).append("    networkOperator   = ").append(networkOperator).toString());
	}
	public static String getOperatorName(){
		if(networkOperator == null){
			return "0";
		}
		// For example, an operator of "46001" matches entry 4 and returns entry 2, "3"; an
		// operator that matches none of the codes returns "0".
		if(networkOperator.equals(operatorCodes[3]) || networkOperator.equals(operatorCodes[5]) || networkOperator.equals(operatorCodes[7])){
			Log.e("networkOperator", " china mobile ....");
			return operatorCodes[0];
		}else if(networkOperator.equals(operatorCodes[4])){
			Log.e("networkOperator", " china unicom ....");
			return operatorCodes[2];
		}else if(networkOperator.equals(operatorCodes[6]) || networkOperator.equals(operatorCodes[8])){
			Log.e("networkOperator", " china telecom ....");
			return operatorCodes[1];
		}else{
			return "0";
		}
	}
	public static boolean hasSim(){
		return (simState != TelephonyManager.SIM_STATE_ABSENT);
	}


}
