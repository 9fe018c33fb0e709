/*
 * Runs the cart-building stage of the game screen as a scene2d group that is drawn at half scale.
 * Touches on the background add a wheel or body to the cart, depending on which tool button is
 * checked, and drags move the new part's end point. Delete, save-slot and exit buttons act on the
 * same cart. The remaining-part badges are computed from upgrade levels and refreshed after every
 * change. show and hide slide the two button panels in and out. A first-run tutorial overlay
 * disables most controls and re-enables them one step at a time, from wheel to body to play.
 */
package defy.gravity.carriage.screens.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.popups.PopupListener;
import defy.gravity.carriage.actors.popups.SaveSlotPopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.screens.game.actors.Cart;

public class CartBuildGroup extends Group {
    private final GameScreen gameScreen;
    /**
     * level and roadId are used only when the exit button returns to the pack upgrade menu.
     */
    private final int level;
    private final int roadId;
    private final int packId;
    private final Cart cart;
    private final Button playButton;
    private Image buildBgImage;
    private Image buildInfoImage;
    private Image availableUpgradesImage;

    private Group uiLeftGroup;
    private Button uiExitButton;
    private Button[] saveSlotButton = new Button[4];

    private Group uiRightGroup;
    private Button bodyImageButton;
    private Button wheelImageButton;
    private Button cutButton;
    private Button deleteImageButton;
    private Image bodyLeftCountImage;
    private Image wheelLeftCountImage;

    /**
     * The delete button's listener and act share these two fields: the listener starts and stops
     * the press, and act advances the timer and fires the hold action.
     */
    private float deleteTouchDownTimer = 0f;
    private boolean isDeleteTouchDown = false;

    /**
     * Holds the tutorial overlay, and stays null when no tutorial is running; isTutorial tests
     * this field alone.
     */
    private Group tutorial;

    /**
     * Builds every child actor, then adds the panels to this group, so the tool buttons and
     * tutorial steps below can reach any of them from their listeners.
     */
    public CartBuildGroup(GameScreen gameScreen, int level, int roadId, int packId, Cart cart, Button playButton) {
        this.gameScreen = gameScreen;
        this.level = level;
        this.roadId = roadId;
        this.packId = packId;
        this.cart = cart;
        this.playButton = playButton;

        buildBgImage = new Image(AssetsHelper.buildBgTexture);
        // The background is shifted by half the maximum screen size, so the listener's local
        // coordinates run from its lower-left corner and must be re-centred before use.
        buildBgImage.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);
        buildBgImage.setOrigin(AssetsHelper.buildBgTexture.getWidth() / 2, AssetsHelper.buildBgTexture.getHeight() / 2);
        buildBgImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Converts the touch to a point relative to the group centre and halves it. For
                // example, a touch 100 units right of the background's centre gives dX = 50.
                float dX = (x - ScreenHelper.MAX_SCREEN_WIDTH / 2) * 0.5f;
                float dY = (y - ScreenHelper.MAX_SCREEN_HEIGHT / 2) * 0.5f;

                // Touches outside the build rectangle return false, so scene2d sends this listener
                // no drag events for that touch.
                if (dX > ScreenHelper.mul(150) || dX < ScreenHelper.mul(-143.5f) || dY < ScreenHelper.mul(-106) || dY > ScreenHelper.mul(96)) {
                    return false;
                }

                if (wheelImageButton.isChecked()) {
                    // When no wheels are left, false is returned, so nothing is placed and the
                    // later drag is ignored as well.
                    if (getLeftWheels() == 0) {
                        return false;
                    }

                    cart.addNewWheel(dX, dY);
                } else if (bodyImageButton.isChecked()) {
                    if (getLeftBodies() == 0) {
                        return false;
                    }

                    cart.addNewBody(dX, dY);
                }

                // The return is true even if neither tool was checked, and the counters are still
                // refreshed.
                updateCounters();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float dX = (x - ScreenHelper.MAX_SCREEN_WIDTH / 2) * 0.5f;
                float dY = (y - ScreenHelper.MAX_SCREEN_HEIGHT / 2) * 0.5f;

                // Drags are clamped to the same rectangle that touchDown rejects, so a part's end
                // point cannot leave the build area.
                dX = dX < ScreenHelper.mul(-143.5f) ? ScreenHelper.mul(-143.5f) : dX;
                dX = dX > ScreenHelper.mul(150) ? ScreenHelper.mul(150) : dX;
                dY = dY < ScreenHelper.mul(-106) ? ScreenHelper.mul(-106) : dY;
                dY = dY > ScreenHelper.mul(96) ? ScreenHelper.mul(96) : dY;

                if (wheelImageButton.isChecked()) {
                    cart.updateEndPointToLastWheel(dX, dY);
                } else if (bodyImageButton.isChecked()) {
                    cart.updateEndPointToLastBody(dX, dY);
                }
            }
        });

        buildInfoImage = new Image(AssetsHelper.buildInfoTexture);
        buildInfoImage.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);
        buildInfoImage.setOrigin(AssetsHelper.buildInfoTexture.getWidth() / 2, AssetsHelper.buildInfoTexture.getHeight() / 2);
        // Touch is disabled on the info overlay so that presses fall through to the background
        // below it.
        buildInfoImage.setTouchable(Touchable.disabled);

        availableUpgradesImage = new Image(AssetsHelper.availableUpgradesTexture);
        availableUpgradesImage.setPosition(ScreenHelper.mul(-352), ScreenHelper.mul(-232));
        availableUpgradesImage.setTouchable(Touchable.disabled);

        uiLeftGroup = new Group();
        uiLeftGroup.setPosition(-gameScreen.getStage().getWidth() / 2 + ScreenHelper.mul(22), -ScreenHelper.MIN_SCREEN_HEIGHT / 2 + ScreenHelper.mul(10));

        for (int i = 0; i < saveSlotButton.length; i++) {
            saveSlotButton[i] = new Button(getSlotStyle(i));
            // Stacks the slots 80 units apart from the top: slot 0 at 360 and slot 3 at 120, above
            // the exit button at 40.
            saveSlotButton[i].setPosition(ScreenHelper.mul(0), ScreenHelper.mul(360 - 80 * i));

            final int slotId = i;
            saveSlotButton[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AssetsHelper.playSound(AssetsHelper.clickSound);

                    // The popup receives the live cart and the slot index, so both the slot's look
                    // and the counters are rebuilt when it closes.
                    SaveSlotPopup popup = new SaveSlotPopup(gameScreen.getGame(), false, packId, slotId, cart);
                    popup.addListener(new PopupListener() {
                        @Override
                        public void closed() {
                            // The style is recomputed because the slot may have switched between
                            // its empty and saved textures while the popup was open.
                            saveSlotButton[slotId].setStyle(getSlotStyle(slotId));
                            updateCounters();
                        }
                    });
                    gameScreen.uiGroup.addActor(popup);
                }
            });

            uiLeftGroup.addActor(saveSlotButton[i]);
        }

        uiExitButton = new Button(
                new TextureRegionDrawable(AssetsHelper.exitButtonTexture.buttonUpTexture),
                new TextureRegionDrawable(AssetsHelper.exitButtonTexture.buttonDownTexture)
        );
        uiExitButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(40));
        uiExitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetsHelper.playSound(AssetsHelper.clickSound);

                // The cart is saved as the pack's last cart only outside the tutorial and only if
                // it has at least one wheel and one body.
                if (!isTutorial() && cart.getWheelsAmount() > 0 && cart.getBodiesAmount() > 0) {
                    PreferencesHelper.saveLastCart(packId, cart.serialize());
                }

                gameScreen.getGame().showPackUpgradeMenuScreen(level, roadId, packId);
            }
        });

        uiLeftGroup.addActor(uiExitButton);

        uiRightGroup = new Group();
        uiRightGroup.setPosition(gameScreen.getStage().getWidth() / 2 - ScreenHelper.mul(90), -ScreenHelper.MIN_SCREEN_HEIGHT / 2 + ScreenHelper.mul(10));
        bodyImageButton = new Button(
                new TextureRegionDrawable(AssetsHelper.bodyButtonTexture.buttonUpTexture),
                new TextureRegionDrawable(AssetsHelper.bodyButtonTexture.buttonDownTexture),
                new TextureRegionDrawable(AssetsHelper.bodyButtonTexture.buttonDownTexture)
        );
        bodyImageButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(200));
        bodyImageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetsHelper.playSound(AssetsHelper.clickSound);
                enableCut(false);

                if (isTutorial()) {
                    tutorialStep4();
                }
            }
        });
        // Body starts as the checked tool, so the ButtonGroup created below keeps it checked as
        // the default.
        bodyImageButton.setChecked(true);

        wheelImageButton = new Button(
                new TextureRegionDrawable(AssetsHelper.wheelButtonTexture.buttonUpTexture),
                new TextureRegionDrawable(AssetsHelper.wheelButtonTexture.buttonDownTexture),
                new TextureRegionDrawable(AssetsHelper.wheelButtonTexture.buttonDownTexture)
        );
        wheelImageButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(280));
        wheelImageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetsHelper.playSound(AssetsHelper.clickSound);
                enableCut(false);

                if (isTutorial()) {
                    tutorialStep2();
                }
            }
        });

        cutButton = new Button(
                new TextureRegionDrawable(AssetsHelper.cutButtonTexture.buttonUpTexture),
                new TextureRegionDrawable(AssetsHelper.cutButtonTexture.buttonDownTexture),
                new TextureRegionDrawable(AssetsHelper.cutButtonTexture.buttonDownTexture)
        );
        cutButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(120));
        cutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AssetsHelper.playSound(AssetsHelper.clickSound);
                enableCut(true);
            }
        });

        // Makes the body, wheel and cut tools mutually exclusive
        new ButtonGroup<>(bodyImageButton, wheelImageButton, cutButton);

        deleteImageButton = new Button(
                new TextureRegionDrawable(AssetsHelper.deleteButtonTexture.buttonUpTexture),
                new TextureRegionDrawable(AssetsHelper.deleteButtonTexture.buttonDownTexture)
        );
        deleteImageButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(40));
        // A raw InputListener is used instead of ClickListener so the press length can be timed: a
        // tap removes one part, and a hold is handled in act.
        deleteImageButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                isDeleteTouchDown = true;
                deleteTouchDownTimer = 0f;

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isDeleteTouchDown = false;

                // A release before 0.4 s counts as a tap. After a hold, act has already cleared
                // the cart and the timer is past 0.4, so nothing more happens here.
                if (deleteTouchDownTimer < 0.4f) {
                    AssetsHelper.playSound(AssetsHelper.clickSound);

                    cart.removeLastPart();
                    updateCounters();
                }
            }
        });

        bodyLeftCountImage = new Image(AssetsHelper.quantityTextures[0]);
        bodyLeftCountImage.setPosition(ScreenHelper.mul(-10), ScreenHelper.mul(195));
        // The count badges sit over the buttons, so touch is disabled on them to keep them from
        // swallowing button presses.
        bodyLeftCountImage.setTouchable(Touchable.disabled);

        wheelLeftCountImage = new Image(AssetsHelper.quantityTextures[0]);
        wheelLeftCountImage.setPosition(ScreenHelper.mul(-10), ScreenHelper.mul(275));
        wheelLeftCountImage.setTouchable(Touchable.disabled);

        uiRightGroup.addActor(wheelImageButton);
        uiRightGroup.addActor(bodyImageButton);
        uiRightGroup.addActor(deleteImageButton);
        uiRightGroup.addActor(cutButton);
        uiRightGroup.addActor(bodyLeftCountImage);
        uiRightGroup.addActor(wheelLeftCountImage);

        // Order of addition sets draw order: the background first and the panels last, so the
        // panels draw on top and receive touches first.
        addActor(buildBgImage);
        addActor(buildInfoImage);
        addActor(availableUpgradesImage);
        addActor(uiLeftGroup);
        addActor(uiRightGroup);

        // The whole group is drawn at half size, which is why every touch coordinate in this class
        // is multiplied by 0.5.
        setScale(0.5f);

        checkAvailableUpgrades();
        // Turning cut off here makes the background touchable and the cart untouchable before any
        // input arrives.
        enableCut(false);

        // The tutorial starts only on a first run: road 1 of level 0 is not yet open, there are no
        // coins, this is pack 0, and no last cart has been saved for it.
        if (!PreferencesHelper.isLevelRoadOpen(0, 1) && PreferencesHelper.getCoins() == 0 && packId == 0 && !PreferencesHelper.hasSavedLastCart(0)) {
            startTutorial();
        }
    }

    /**
     * show expects hide to have run first. For example, hide puts the left panel at -width/2 - 78,
     * and the +100 slide here ends it at -width/2 + 22, the constructor's position. Calling show
     * twice without hide would push the panels 100 further each time.
     */
    public void show() {
        buildBgImage.clearActions();
        buildInfoImage.clearActions();
        uiLeftGroup.clearActions();
        uiRightGroup.clearActions();

        setVisible(true);

        checkAvailableUpgrades();
        updateCounters();

        // Both panels wait 0.3 s and then slide 100 units inward while fading in. They move in
        // opposite directions because they sit on opposite screen edges.
        uiLeftGroup.addAction(sequence(delay(0.3f), parallel(
            Actions.moveBy(ScreenHelper.mul(100), ScreenHelper.mul(0), 0.3f, Interpolation.circle), fadeIn(0.3f)
        )));
        uiRightGroup.addAction(sequence(delay(0.3f), parallel(
            Actions.moveBy(ScreenHelper.mul(-100), ScreenHelper.mul(0), 0.3f, Interpolation.circle), fadeIn(0.3f)
        )));
        buildBgImage.addAction(fadeIn(0.3f));
        // The info image fades only to 0.4, not to full. While this action runs, the fade helpers
        // skip it because its action list is not empty.
        buildInfoImage.addAction(alpha(0.4f, 0.3f));
    }

    /**
     * Clearing the running actions first stops a half-finished show animation from moving the
     * panels after they are placed off screen here.
     */
    public void hide() {
        buildBgImage.clearActions();
        buildInfoImage.clearActions();
        uiLeftGroup.clearActions();
        uiRightGroup.clearActions();

        setVisible(false);

        buildBgImage.getColor().a = 0;
        buildInfoImage.getColor().a = 0;
        // The panels are parked off screen, 100 units outside their final spots, so the next show
        // slides them exactly back into place.
        uiLeftGroup.setPosition(-gameScreen.getStage().getWidth() / 2 - ScreenHelper.mul(78), -ScreenHelper.MIN_SCREEN_HEIGHT / 2 + ScreenHelper.mul(10));
        uiRightGroup.setPosition(gameScreen.getStage().getWidth() / 2 + ScreenHelper.mul(10), -ScreenHelper.MIN_SCREEN_HEIGHT / 2 + ScreenHelper.mul(10));
    }

    public void updateCounters() {
        // The remaining count indexes quantityTextures directly, so it must stay between 0 and
        // that array's last index.
        bodyLeftCountImage.setDrawable(new TextureRegionDrawable(AssetsHelper.quantityTextures[getLeftBodies()]));
        wheelLeftCountImage.setDrawable(new TextureRegionDrawable(AssetsHelper.quantityTextures[getLeftWheels()]));

        // The help overlay dims as soon as the cart holds any part, and brightens again once the
        // cart is empty.
        if (cart.getBodiesAmount() > 0 || cart.getWheelsAmount() > 0) {
            hideBuildScreenInfo();
        } else {
            showBuildScreenInfo();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While the game is running, the delete timer and the cut refresh are paused.
        if (gameScreen.isGameStarted) {
            return;
        }

        // Holding the delete button long enough clears the whole cart
        if (isDeleteTouchDown) {
            deleteTouchDownTimer += delta;

            // Crossing 0.4 s clears the whole cart once. Resetting the flag stops a repeat clear,
            // and it also makes the later release count as a hold rather than a tap.
            if (deleteTouchDownTimer > 0.4f) {
                isDeleteTouchDown = false;
                AssetsHelper.playSound(AssetsHelper.clickSound);

                cart.clear();
                updateCounters();
            }
        }

        // With cut selected, touches go to the cart instead of this group's listeners, so the
        // counters are refreshed every frame.
        if (cutButton.isChecked()) {
            updateCounters();
        }
    }

    public boolean isTutorial() {
        return this.tutorial != null;
    }

    private void hideBuildScreenInfo() {
        // The alpha and empty-action checks make repeated calls, such as those made every frame
        // from act, start the fade only once instead of restarting it.
        if (buildInfoImage.getColor().a > 0.5f && buildInfoImage.getActions().size == 0) {
            buildInfoImage.clearActions();
            buildInfoImage.addAction(alpha(0.2f, 0.3f));
        }
    }

    private void showBuildScreenInfo() {
        // This mirrors hideBuildScreenInfo: it fades up only from a dim state and only when no
        // other fade is running.
        if (buildInfoImage.getColor().a < 0.5f && buildInfoImage.getActions().size == 0) {
            buildInfoImage.clearActions();
            buildInfoImage.addAction(alpha(1, 0.3f));
        }
    }

    private int getLeftWheels() {
        // Wheels allowed are the wheel amount level plus WHEEL_AMOUNT_START. Example: level 3 with
        // 4 wheels placed leaves 1.
        return PreferencesHelper.getUpgradeLvl(packId, Configs.WHEEL_AMOUNT_UPGRADE_ID) + Configs.WHEEL_AMOUNT_START - cart.getWheelsAmount();
    }

    private int getLeftBodies() {
        // Bodies allowed are the plank amount level plus PLANK_AMOUNT_START. Example: level 0 with
        // 1 body placed leaves 2.
        return PreferencesHelper.getUpgradeLvl(packId, Configs.PLANK_AMOUNT_UPGRADE_ID) + Configs.PLANK_AMOUNT_START - cart.getBodiesAmount();
    }

    /**
     * Picks one of three textures: locked when the slot is not open, saved when a cart string is
     * stored for this slot and pack, otherwise the empty save style.
     */
    private Button.ButtonStyle getSlotStyle(int slot) {
        if (PreferencesHelper.isSlotOpen(slot)) {
            if (!"".equals(PreferencesHelper.getSavedCart(slot, packId))) {
                return new Button.ButtonStyle(new TextureRegionDrawable(AssetsHelper.savedButtonTexture.buttonUpTexture), new TextureRegionDrawable(AssetsHelper.savedButtonTexture.buttonDownTexture), null);
            } else {
                return new Button.ButtonStyle(new TextureRegionDrawable(AssetsHelper.saveButtonTexture.buttonUpTexture), new TextureRegionDrawable(AssetsHelper.saveButtonTexture.buttonDownTexture), null);
            }
        } else {
            return new Button.ButtonStyle(new TextureRegionDrawable(AssetsHelper.lockedButtonTexture.buttonUpTexture), new TextureRegionDrawable(AssetsHelper.lockedButtonTexture.buttonDownTexture), null);
        }
    }

    private void checkAvailableUpgrades() {
        boolean visible = false;

        // Checks upgrade ids 0 to 4 and shows the badge when any one of them is below level 14 and
        // affordable at its current level's price.
        for (int i = 0; i < 5; i++) {
            int lvl = PreferencesHelper.getUpgradeLvl(packId, i);
            boolean isFullUpgrade = lvl == 14;
            // The price lookup runs even at level 14, so upgradePrices must have an entry at index
            // 14.
            boolean enoughCoins = PreferencesHelper.getCoins() >= Configs.upgradePrices[lvl];

            if (!isFullUpgrade && enoughCoins) {
                visible = true;
                break;
            }
        }

        availableUpgradesImage.setVisible(visible);
    }

    private void enableCut(boolean enabled) {
        // Cut mode and placement mode are exclusive: exactly one of the background and the cart
        // takes touches.
        buildBgImage.setTouchable(enabled ? Touchable.disabled : Touchable.enabled);
        cart.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * The tutorial group is added last, so it draws over the panels. Every control except the
     * wheel button is dimmed and disabled, which makes tapping the wheel tool the only way
     * forward.
     */
    private void startTutorial() {
        tutorial = new Group();

        Image textImage = new Image(AssetsHelper.tutorialTextures[3]);
        textImage.setPosition(-AssetsHelper.tutorialTextures[3].getRegionWidth() / 2, ScreenHelper.mul(100));

        Image cursorImage = new Image(AssetsHelper.tutorialTextures[1]);
        cursorImage.setPosition(ScreenHelper.mul(250), ScreenHelper.mul(50));

        tutorial.addActor(textImage);
        tutorial.addActor(cursorImage);

        cutButton.setTouchable(Touchable.disabled);
        cutButton.getColor().a = 0.5f;
        bodyImageButton.setTouchable(Touchable.disabled);
        bodyImageButton.getColor().a = 0.5f;
        deleteImageButton.setTouchable(Touchable.disabled);
        deleteImageButton.getColor().a = 0.5f;
        saveSlotButton[0].setTouchable(Touchable.disabled);
        saveSlotButton[0].getColor().a = 0.5f;
        saveSlotButton[1].setTouchable(Touchable.disabled);
        saveSlotButton[1].getColor().a = 0.5f;
        saveSlotButton[2].setTouchable(Touchable.disabled);
        saveSlotButton[2].getColor().a = 0.5f;
        saveSlotButton[3].setTouchable(Touchable.disabled);
        saveSlotButton[3].getColor().a = 0.5f;
        playButton.setTouchable(Touchable.disabled);
        playButton.getColor().a = 0.5f;
        // The background is disabled too, so no part can be placed until a tutorial step allows
        // it.
        buildBgImage.setTouchable(Touchable.disabled);

        addActor(tutorial);
    }

    /**
     * Returns early when no tutorial is running. Otherwise it removes the overlay, sets the field
     * to null so isTutorial turns false, and restores full alpha and touch on every control the
     * steps had disabled.
     */
    public void finishTutorial() {
        if (!isTutorial()) {
            return;
        }

        tutorial.clear();
        tutorial.remove();
        tutorial = null;

        cutButton.setTouchable(Touchable.enabled);
        cutButton.getColor().a = 1;
        bodyImageButton.setTouchable(Touchable.enabled);
        bodyImageButton.getColor().a = 1;
        wheelImageButton.setTouchable(Touchable.enabled);
        wheelImageButton.getColor().a = 1;
        deleteImageButton.setTouchable(Touchable.enabled);
        deleteImageButton.getColor().a = 1;
        saveSlotButton[0].setTouchable(Touchable.enabled);
        saveSlotButton[0].getColor().a = 1;
        saveSlotButton[1].setTouchable(Touchable.enabled);
        saveSlotButton[1].getColor().a = 1;
        saveSlotButton[2].setTouchable(Touchable.enabled);
        saveSlotButton[2].getColor().a = 1;
        saveSlotButton[3].setTouchable(Touchable.enabled);
        saveSlotButton[3].getColor().a = 1;
        playButton.setTouchable(Touchable.enabled);
        playButton.getColor().a = 1;
        // Body or wheel is the tool left checked, so the background takes touches again.
        enableCut(false);
    }

    /**
     * Runs from the wheel button click after enableCut(false) has made the background touchable
     * again, so it disables the background once more and places the wheel only through its own
     * image.
     */
    private void tutorialStep2() {
        tutorial.clear();

        Image textImage = new Image(AssetsHelper.tutorialTextures[4]);
        textImage.setPosition(-AssetsHelper.tutorialTextures[4].getRegionWidth() / 2, ScreenHelper.mul(100));

        Image wheelImage = new Image(AssetsHelper.tutorialTextures[2]);
        wheelImage.setPosition(ScreenHelper.mul(-165), ScreenHelper.mul(-150));
        wheelImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Adding the image's position turns image-local coordinates into group
                // coordinates, which works because the tutorial group sits at the origin. The
                // result is then halved as in the background listener.
                float dX = (x + wheelImage.getX()) * 0.5f;
                float dY = (y + wheelImage.getY()) * 0.5f;

                cart.addNewWheel(dX, dY);
                // No drag follows this tap, so the wheel's end point is set to its start point
                // right away.
                cart.updateEndPointToLastWheel(dX, dY);
                updateCounters();
                tutorialStep3();

                return true;
            }
        });

        tutorial.addActor(textImage);
        tutorial.addActor(wheelImage);

        // The wheel tool is dimmed again so that it cannot be used twice during the tutorial.
        wheelImageButton.setTouchable(Touchable.disabled);
        wheelImageButton.getColor().a = 0.5f;
        buildBgImage.setTouchable(Touchable.disabled);
    }

    private void tutorialStep3() {
        tutorial.clear();

        Image textImage = new Image(AssetsHelper.tutorialTextures[5]);
        textImage.setPosition(-AssetsHelper.tutorialTextures[5].getRegionWidth() / 2, ScreenHelper.mul(100));

        Image cursorImage = new Image(AssetsHelper.tutorialTextures[1]);
        cursorImage.setPosition(ScreenHelper.mul(250), ScreenHelper.mul(-30));

        tutorial.addActor(textImage);
        tutorial.addActor(cursorImage);

        // Only the body button is re-enabled, so clicking it is the only way to reach the next
        // step.
        bodyImageButton.setTouchable(Touchable.enabled);
        bodyImageButton.getColor().a = 1;
    }

    /**
     * Like step 2, this runs after the body button's enableCut(false), so the background is
     * disabled again below. The body is drawn only by dragging from the cursor image.
     */
    private void tutorialStep4() {
        tutorial.clear();

        Image textImage = new Image(AssetsHelper.tutorialTextures[6]);
        textImage.setPosition(-AssetsHelper.tutorialTextures[6].getRegionWidth() / 2, ScreenHelper.mul(100));

        Image cursorImage = new Image(AssetsHelper.tutorialTextures[0]);
        cursorImage.setPosition(ScreenHelper.mul(90), ScreenHelper.mul(-40));
        cursorImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The cursor sits at (90, -40), so adding 90 and subtracting 40 map its local
                // touch into group coordinates before halving.
                float dX = (x + ScreenHelper.mul(90)) * 0.5f;
                float dY = (y - ScreenHelper.mul(40)) * 0.5f;

                cart.addNewBody(dX, dY);
                updateCounters();

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float dX = (x + ScreenHelper.mul(90)) * 0.5f;
                float dY = (y - ScreenHelper.mul(40)) * 0.5f;

                cart.updateEndPointToLastBody(dX, dY);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The next step begins as soon as the drag ends, whatever length the drawn body
                // has.
                tutorialStep5();
            }
        });


        tutorial.addActor(textImage);
        tutorial.addActor(cursorImage);

        bodyImageButton.setTouchable(Touchable.disabled);
        bodyImageButton.getColor().a = 0.5f;
        buildBgImage.setTouchable(Touchable.disabled);
    }

    /**
     * Enabling the play button is the final step. The remaining controls stay disabled until
     * finishTutorial runs.
     */
    private void tutorialStep5() {
        tutorial.clear();

        Image textImage = new Image(AssetsHelper.tutorialTextures[7]);
        textImage.setPosition(-AssetsHelper.tutorialTextures[7].getRegionWidth() / 2, ScreenHelper.mul(100));

        Image cursorImage = new Image(AssetsHelper.tutorialTextures[1]);
        cursorImage.setPosition(ScreenHelper.mul(250), ScreenHelper.mul(130));

        tutorial.addActor(textImage);
        tutorial.addActor(cursorImage);

        playButton.setTouchable(Touchable.enabled);
        playButton.getColor().a = 1;
    }
}
