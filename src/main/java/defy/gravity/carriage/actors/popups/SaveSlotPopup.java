/*
 * Scene2d popup for one cart save slot, tied to a pack id and slot id. The constructor reads the
 * slot's saved string and open flag once and builds one of two layouts: load and save buttons for
 * an open slot, or a lock image with a buy button for a locked one. Clicks are not handled by
 * listeners. draw() checks each button's checked state every frame, then acts on the shared Cart,
 * closes the popup and sends an analytics event.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.game.actors.Cart;

public class SaveSlotPopup extends AbstractPopup {

	// Inner
	private final Cart cart;
	
	// Other
	private final int packId, slotId;
	
	// Actors
	private Button buySlotButton, loadCartButton, saveCartButton;
	
	public SaveSlotPopup(CarriageOffRoadGame game, boolean showFooterAd, int packId, int slotId, Cart cart) {
		// Super
		super(game, showFooterAd, true, true);
		
		// Init
		this.cart = cart;
		this.packId = packId;
		this.slotId = slotId;
		
		// An empty saved string counts as an unused slot, and this choice drives the load button's
		// state and the label text.
		boolean isSlotUsed = !"".equals(PreferencesHelper.getSavedCart(slotId, packId));
		boolean isSlotOpen = PreferencesHelper.isSlotOpen(slotId);
		
		// Buttons
		buySlotButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.buySlotButtonTexture));
		
		// Both branches create the same button. An unused slot disables it and fades it to 30%
		// alpha, and a disabled scene2d Button does not toggle on click, so the load branch in
		// draw() never fires.
		if (isSlotUsed)
			loadCartButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.loadCartButtonTexture));
		else {
			loadCartButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.loadCartButtonTexture));
			loadCartButton.setDisabled(true);
			loadCartButton.getColor().a = 0.3f;
		}
		
		saveCartButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.saveCartButtonTexture));
		
		// Objects
		Table table = new Table();
		{
			// Only the buttons added here can be clicked. A locked slot never shows load or save,
			// and an open slot never shows buy.
			if (isSlotOpen) {
				table.add(new Label(isSlotUsed ? "This slot is already used" : "This slot is empty",
					new Label.LabelStyle(AssetsHelper.pluto23Font, new Color(0.37f, 0.24f, 0.11f, 1))))
					.colspan(2).padBottom(ScreenHelper.mul(5)).padTop(ScreenHelper.mul(5)).row();
				table.add(loadCartButton).padBottom(ScreenHelper.mul(5)).padRight(ScreenHelper.mul(2)).padTop(ScreenHelper.mul(5));
				table.add(saveCartButton).padBottom(ScreenHelper.mul(5)).padLeft(ScreenHelper.mul(2)).padTop(ScreenHelper.mul(5));
			} else {
				table.add(new Image(AssetsHelper.slotLockedTexture)).size(
					AssetsHelper.slotLockedTexture.getRegionWidth(),
					AssetsHelper.slotLockedTexture.getRegionHeight()).padBottom(ScreenHelper.mul(10)).row();
				table.add(new Label("This slot is locked",
					new Label.LabelStyle(AssetsHelper.pluto23Font, new Color(0.37f, 0.24f, 0.11f, 1)))).row();
				table.add(buySlotButton).padBottom(ScreenHelper.mul(5)).padTop(ScreenHelper.mul(5));
			}
		}
		
		// Groups
		addActor(table);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Button clicks only set the checked flag, and the checks below pick it up on the next
		// frame drawn after the click.
		super.draw(batch, parentAlpha);

		// Load
		if (loadCartButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			
			cart.deserialize(PreferencesHelper.getSavedCart(slotId, packId));

			close();
			
			// Unchecking the button stops the same action from running again on the next frame.
			loadCartButton.toggle();
			
			game.getMobileHelper().gaCustomEvent("SaveSlot:Load:" + slotId);
		}
		
		// Save
		if (saveCartButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			
			PreferencesHelper.saveCart(slotId, packId, cart.serialize());

			close();
			
			saveCartButton.toggle();
			
			game.getMobileHelper().gaCustomEvent("SaveSlot:Save:" + slotId);
		}
		
		// Buy
		if (buySlotButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			
			// slotId indexes the array directly, so slotId 2 buys Configs.SKU_SLOT_3. An id above
			// 3 throws ArrayIndexOutOfBoundsException.
			String[] skus = new String[] {"", Configs.SKU_SLOT_2, Configs.SKU_SLOT_3, Configs.SKU_SLOT_4};
			
			game.getMobileHelper().buyInAppProduct(skus[slotId]);
			
			close();
			
			buySlotButton.toggle();
			
			game.getMobileHelper().gaCustomEvent("SaveSlot:Buy:" + slotId);
		}
	}
}
