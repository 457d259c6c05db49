/*
 * Maps asset file names such as "128.png" to Android drawable resource IDs, so code that holds
 * only a file name can test for a bundled drawable and look it up. The map is a raw static HashMap
 * filled once in the static initializer when the class loads, and hasDrawable is a plain presence
 * test against it. The map is public and mutable, so entries added or removed elsewhere change
 * every later lookup.
 */
package unnamed;

import com.CaitongSecurity.qs.app.android.R;

import java.util.HashMap;
import java.util.Map;

public class DrawableRegistry {
	/**
	 * Raw-typed map from file-name string to integer resource ID, boxed to Integer by put. Keys
	 * keep the ".png" suffix and are case-sensitive, because HashMap compares them with
	 * String.equals.
	 */
	public static  Map  drawableIds = new HashMap();
	/**
	 * True only when the name is a key with a non-null value. A null name gives false, since
	 * HashMap allows a null key and none is stored. For example, hasDrawable("128.png") is true,
	 * but hasDrawable("144.png") is false because the numbered run skips 144.
	 */
	public static boolean hasDrawable(String name) {
		return drawableIds.get(name) != null;
	}
	
	static {
		// Numbered names map to resources with the same digits behind an "a", because Android
		// resource names must be valid Java identifiers and cannot start with a digit.
		drawableIds.put("128.png",R.drawable.a128);
		drawableIds.put("129.png",R.drawable.a129);
		drawableIds.put("130.png",R.drawable.a130);
		drawableIds.put("131.png",R.drawable.a131);
		drawableIds.put("132.png",R.drawable.a132);
		drawableIds.put("133.png",R.drawable.a133);
		drawableIds.put("134.png",R.drawable.a134);
		drawableIds.put("135.png",R.drawable.a135);
		drawableIds.put("136.png",R.drawable.a136);
		drawableIds.put("137.png",R.drawable.a137);
		drawableIds.put("138.png",R.drawable.a138);
		drawableIds.put("139.png",R.drawable.a139);
		drawableIds.put("140.png",R.drawable.a140);
		drawableIds.put("141.png",R.drawable.a141);
		drawableIds.put("142.png",R.drawable.a142); 	
		drawableIds.put("143.png",R.drawable.a143);
		drawableIds.put("145.png",R.drawable.a145);
		drawableIds.put("150.png",R.drawable.a150);
		drawableIds.put("151.png",R.drawable.a151);
		drawableIds.put("153.png",R.drawable.a153);
		drawableIds.put("156.png",R.drawable.a156);
		drawableIds.put("157.png",R.drawable.a157);
		drawableIds.put("158.png",R.drawable.a158);
		drawableIds.put("159.png",R.drawable.a159);
		drawableIds.put("160.png",R.drawable.a160);
		drawableIds.put("162.png",R.drawable.a162);
		drawableIds.put("163.png",R.drawable.a163);
		drawableIds.put("256.png",R.drawable.a256);
		drawableIds.put("257.png",R.drawable.a257);
		drawableIds.put("258.png",R.drawable.a258);
		drawableIds.put("259.png",R.drawable.a259);
		drawableIds.put("260.png",R.drawable.a260); 
		drawableIds.put("261.png",R.drawable.a261);
		drawableIds.put("262.png",R.drawable.a262);
		drawableIds.put("263.png",R.drawable.a263);
		drawableIds.put("264.png",R.drawable.a264);
		drawableIds.put("266.png",R.drawable.a266);
		drawableIds.put("267.png",R.drawable.a267);
		drawableIds.put("hexin.png",R.drawable.hexin);
        // Here the key and the resource name differ: "logo.png" resolves to logo_port, so a key
        // does not always match its resource's name.
        drawableIds.put("logo.png", R.drawable.logo_port);
        drawableIds.put("minilogo.png", R.drawable.minilogo);
        drawableIds.put("background.png",R.drawable.background);
        drawableIds.put("hand.png",R.drawable.hand);
        drawableIds.put("help.png", R.drawable.help);
        drawableIds.put("zixuangu.png", R.drawable.zixuangu);
        drawableIds.put("baojia.png", R.drawable.baojia);
        drawableIds.put("dapanfenshi.png", R.drawable.dapanfenshi);
        drawableIds.put("ddlr.png", R.drawable.ddlr);
        drawableIds.put("df.png", R.drawable.df);
        drawableIds.put("fags.png", R.drawable.fags);
        drawableIds.put("fanhui.png", R.drawable.fanhui);
        drawableIds.put("fenxidashi.png", R.drawable.fenxidashi);
        drawableIds.put("gb.png", R.drawable.gb);
        drawableIds.put("gg.png", R.drawable.gg);
        drawableIds.put("jrzxg.png", R.drawable.jrzxg);
        drawableIds.put("kuaisumaichu.png", R.drawable.kuaisumaichu);
        drawableIds.put("kuaisumairu.png", R.drawable.kuaisumairu);
        drawableIds.put("kxian.png", R.drawable.kxian);
        drawableIds.put("my.png", R.drawable.my);
        drawableIds.put("mzgs.png", R.drawable.mzgs);
        drawableIds.put("ozgs.png", R.drawable.ozgs);
        drawableIds.put("paim.png", R.drawable.paim);
        drawableIds.put("pmxx.png", R.drawable.pmxx);
        drawableIds.put("qhuo.png", R.drawable.qhuo);
        drawableIds.put("rmb.png", R.drawable.rmb);
        drawableIds.put("scxz.png", R.drawable.scxz);
        drawableIds.put("sczxg.png", R.drawable.sczxg);
        drawableIds.put("shiddlu.png", R.drawable.shiddlu);
        drawableIds.put("sx.png", R.drawable.sx);
        drawableIds.put("szchengzhi.png", R.drawable.szchengzhi);
        drawableIds.put("szzhishu.png", R.drawable.szzhishu);
        drawableIds.put("whui.png", R.drawable.whui);
        drawableIds.put("wuddlr.png", R.drawable.wuddlr);
        drawableIds.put("xz.png", R.drawable.xz);
        drawableIds.put("yzgs.png", R.drawable.yzgs);
        drawableIds.put("zf.png", R.drawable.zf);
	
	}
}
