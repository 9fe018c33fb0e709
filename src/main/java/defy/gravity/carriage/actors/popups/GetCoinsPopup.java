/*
 * Opaque store popup with a column of three subscription buttons beside a column of coin offers.
 * The coin column holds a rewarded-ad button only when an ad is already loaded. It holds coin
 * packs only on Android, and elsewhere a coming-soon label when the player has rated and liked.
 * Each frame after drawing, a checked button triggers its subscription, purchase or ad, closes the
 * popup and is toggled back. Background taps don't close it.
 */
package defy.gravity.carriage.actors.popups;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.menu.ButtonC;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;

public class GetCoinsPopup extends AbstractPopup
{
	private ButtonC oneMonthSubscriptionButton,
					threeMonthsSubscriptionButton,
					oneYearSubscriptionButton;
	
	private ButtonC coins50kButton;
	private ButtonC coins200kButton;
	private ButtonC coins400kButton;
	private ButtonC coins800kButton;
	private ButtonC coins1600kButton;
	
	private ButtonC rewardedButton;
	
	public GetCoinsPopup(CarriageOffRoadGame game, boolean showFooterAd)
	{
		super(game, showFooterAd, false, true);
		
		// Fully opaque background, unlike the 0.9 set by the base class.
		bgImage.getColor().a = 1.f;
		
		oneMonthSubscriptionButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.oneMonthSubscriptionButtonTexture));
		threeMonthsSubscriptionButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.threeMonthsSubscriptionButtonTexture));
		oneYearSubscriptionButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.oneYearSubscriptionButtonTexture));
		
		coins50kButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coins50kButtonTexture));
		coins200kButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coins200kButtonTexture));
		coins400kButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coins400kButtonTexture));
		coins800kButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coins800kButtonTexture));
		coins1600kButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coins1600kButtonTexture));
		rewardedButton = new ButtonC(new TextureRegionDrawable(AssetsHelper.coinsWatchAdButtonTexture));
		
		Table subscriptionTable = new Table();
		
		subscriptionTable.add(oneMonthSubscriptionButton)
			.padBottom(ScreenHelper.mul(5)).padTop(ScreenHelper.mul(5)).row();
		subscriptionTable.add(threeMonthsSubscriptionButton)
			.padBottom(ScreenHelper.mul(5)).padTop(ScreenHelper.mul(5)).row();
		subscriptionTable.add(oneYearSubscriptionButton)
			.padBottom(ScreenHelper.mul(5)).padTop(ScreenHelper.mul(5)).row();
		
		// Leaves 15 units between the subscription column and the coin column.
		subscriptionTable.padRight(15);
		
		Table inAppsTable = new Table();
		
		// When no rewarded ad is ready, a load is requested and the button is left out. A button
		// never added can't be clicked, so its check in draw stays false.
		if (game.getMobileHelper().isRewardedAdLoaded())
		{
			inAppsTable.add(rewardedButton.padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5))).row();
		}else{
			game.getMobileHelper().loadRewardedAd();
		}
		
		// On other platforms without both rated and liked set, the coin column gets no packs or
		// label and holds at most the rewarded button.
		if (Gdx.app.getType() == Application.ApplicationType.Android)
		{
			inAppsTable.add(coins50kButton).padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5)).row();
			inAppsTable.add(coins200kButton).padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5)).row();
			inAppsTable.add(coins400kButton).padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5)).row();
			inAppsTable.add(coins800kButton).padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5)).row();
			inAppsTable.add(coins1600kButton).padBottom(ScreenHelper.mul(5))
				.padTop(ScreenHelper.mul(5)).row();
		}else if(PreferencesHelper.isRated() && PreferencesHelper.isLiked()){
			Label cLabel = new Label("In app's coming soon"
					, new Label.LabelStyle(AssetsHelper.pluto19Font, new Color(0.37f, 0.24f, 0.11f, 1f)));
			// Touch is disabled so the label doesn't take taps.
			cLabel.setTouchable(Touchable.disabled);
			inAppsTable.add(cLabel);
		}
		
		// HorizontalGroup places the two tables side by side, and the unsized outer table centres
		// them on the popup origin.
		final HorizontalGroup group = new HorizontalGroup();
		group.addActor(subscriptionTable);
		group.addActor(inAppsTable);
		
		Table table = new Table();
		table.add(group);
		
		addActor(table);
	}

	/**
	 * Purchases are polled here, after the children draw, rather than in act. Each block plays the
	 * click sound, passes its Configs id to the mobile helper, starts close() and toggles the
	 * button so the next frame won't repeat the request.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		
		if (oneMonthSubscriptionButton.isChecked()){
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().subscribe(Configs.ONE_MONTH_SUB);
			close();
			oneMonthSubscriptionButton.toggle();
		}
		
		if (threeMonthsSubscriptionButton.isChecked()){
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().subscribe(Configs.THREE_MONTHS_SUB);
			close();
			threeMonthsSubscriptionButton.toggle();
		}
		
		if (oneYearSubscriptionButton.isChecked()){
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().subscribe(Configs.ONE_YEAR_SUB);
			close();
			oneYearSubscriptionButton.toggle();
		}
		
		// The ad is requested before the fade-out starts.
		if(rewardedButton.isChecked()){
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().showRewardedAd(5000);
			close();
			rewardedButton.toggle();
		}
		
		// The coin-pack blocks differ only in their constant: the 50k to 1600k buttons map to
		// SKU_50K through SKU_1600K.
		if (coins50kButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().buyInAppProduct(Configs.SKU_50K);
			close();
			coins50kButton.toggle();
		}
		
		if (coins200kButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().buyInAppProduct(Configs.SKU_200K);
			close();
			coins200kButton.toggle();
		}
		
		if (coins400kButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().buyInAppProduct(Configs.SKU_400K);
			close();
			coins400kButton.toggle();
		}
		
		if (coins800kButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().buyInAppProduct(Configs.SKU_800K);
			close();
			coins800kButton.toggle();
		}
		
		if (coins1600kButton.isChecked())
		{
			AssetsHelper.playSound(AssetsHelper.clickSound);
			game.getMobileHelper().buyInAppProduct(Configs.SKU_1600K);
			close();
			coins1600kButton.toggle();
		}
	}
	
}
