/*
 * Carries view width and height, as position fields, into LayoutConfig.applyConfig.
 */
package unnamed;

public class ScreenSize extends BaseWidget{

}
