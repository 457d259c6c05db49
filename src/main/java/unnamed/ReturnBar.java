/*
 * Button bar whose action returns to the main page through showMainPage.
 */
package unnamed;

final class ReturnBar extends ButtonBar {
	final MainController controller;
	ReturnBar(MainController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public void onAction() {
		controller.showMainPage();	
	}
}
