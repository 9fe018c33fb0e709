/*
 * Runs one level of a cart physics game. It builds a Box2D world from map data (a ground chain,
 * two end walls and an optional hinged bridge) and a scene2d stage with the HUD, touch controls
 * and pause menu. The screen alternates between a build mode, where CartBuildGroup edits the cart,
 * and a driving run started by startGame and ended by resetGame. Each render frame moves the
 * camera, polls buttons and applies game rules, steps the world, and only then destroys the coins
 * and fruits that the contact callbacks flagged during that step. A run pays coins for flips, air
 * time and pickups, and ends when every fruit is lost or the cart passes the finish x.
 */
package defy.gravity.carriage.screens.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;

import defy.gravity.carriage.CarriageOffRoadGame;
import defy.gravity.carriage.Configs;
import defy.gravity.carriage.actors.BridgePlank;
import defy.gravity.carriage.actors.GameMessageAlert;
import defy.gravity.carriage.actors.popups.ImagePopup;
import defy.gravity.carriage.actors.popups.MessagePopup;
import defy.gravity.carriage.helpers.AssetsHelper;
import defy.gravity.carriage.helpers.MapHelper;
import defy.gravity.carriage.helpers.PreferencesHelper;
import defy.gravity.carriage.helpers.ScreenHelper;
import defy.gravity.carriage.helpers.box2d.BodyBuilder;
import defy.gravity.carriage.helpers.box2d.JointBuilder;
import defy.gravity.carriage.screens.AbstractStageScreen;
import defy.gravity.carriage.screens.game.actors.Cart;
import defy.gravity.carriage.screens.game.actors.Coin;
import defy.gravity.carriage.screens.game.actors.FinishPopup;
import defy.gravity.carriage.screens.game.actors.Fruit;
import defy.gravity.carriage.screens.game.actors.InfiniteGround;
import defy.gravity.carriage.screens.game.actors.ParallaxBackground;
import defy.gravity.carriage.screens.game.actors.ParallaxLayer;
import defy.gravity.carriage.screens.game.actors.Particle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class GameScreen extends AbstractStageScreen implements ContactListener {
	private final int packId;
	private final int level;
	private final int roadId;
	/**
	 * Flat list of ground points in map units, read as x,y pairs: even indices are x and the
	 * following odd index is y. It feeds the ground chain and the coin placement.
	 */
	private final float[] groundArray;
	/**
	 * Pool of red "+5s" labels shown where a fruit breaks, matching the five seconds per lost
	 * fruit that getDeltaSeconds adds. Labels go back to the pool when their fade ends.
	 */
	private final Pool<Label> labelPool = new Pool<Label>() {
		@Override
		protected Label newObject() {
			return new Label("+5s", new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.9f, 0f, 0f, 1f)));
		}
	};
	public Group uiGroup;
	public boolean isGameStarted = false;
	private World world;
	/**
	 * Lowest y the camera may follow the cart to, so the view never drops below the ground art. It
	 * depends on stage height and is recomputed on resize.
	 */
	private float minCameraY;
	private Box2DDebugRenderer debugRenderer;
	private BodyBuilder bodyBuilder;
	private JointBuilder jointBuilder;
	private Cart cart;
	private Array<Fruit> fruits = new Array<>(10);
	private ArrayList<Coin> coins = new ArrayList<>();
	private Array<BridgePlank> bridgePlanks;
	/**
	 * Number of car-versus-ground contacts open right now. beginContact increments it and
	 * endContact decrements it, so any value above zero means the cart is touching something in
	 * the ground group. That group includes the right wall, the bridge planks and the pegs.
	 */
	private int cartCollisionWithGroundCount = 0;
	private InfiniteGround infiniteGround;
	private ParallaxBackground parallaxBg;
	private Group uiGameObjectsGroup;
	private Group uiGameMenuGroup;
	private Group uiGameGroup;
	private Image uiBreakBgImage;
	private Image uiBreakTouchImage;
	private Button uiReloadButton;
	private Button uiBuildScreenButton;
	private Button soundOffOnButton;
	private Button uiPlayPauseButton;
	private Image uiThrottleTouchImage;
	private Image uiThrottleBgImage;
	private Image metersImage;
	private Label metersLabel;
	private Image timeImage;
	private Label timeLabel;
	private Label deltaTimeLabel;
	private Image coinsImage;
	private Label coinsLabel;
	private CartBuildGroup cartBuildGroup;
	private boolean isThrottlePushed = false, isBreakPushed = false;
	private boolean isPaused = false, isGameFinished = false;
	/**
	 * airTimeLastShow is the airborne time at which the next air-time bonus may fire. All three
	 * are reset whenever the cart touches ground.
	 */
	private float timeElapsed = 0, airTimeElapsed = 0, airTimeLastShow = 0;
	private Image whiteOverlapImage;
	private int airTimeCount = 0;
	private int coinsEarned = 0;
	/**
	 * rotatedAngle tracks the body rotation each frame, and lastFlippedAngle is the rotation at
	 * the last awarded flip. A change of 360 between them counts as one flip.
	 */
	private float rotatedAngle = 0, lastFlippedAngle = 0;
	private int flipsCount = 0;

	/**
	 * Order matters here: the Box2D setup must exist before the scene (the cart is created there),
	 * and both must exist before the fruits and coins, which need bodyBuilder and
	 * uiGameObjectsGroup. The saved cart for this pack, if any, is loaded last so the build group
	 * counters reflect it.
	 */
	public GameScreen(CarriageOffRoadGame game, int level, int roadId, int packId) {
		super(game);
		this.level = level;
		this.roadId = roadId;
		this.packId = packId;
		groundArray = MapHelper.getLevelPath(level, roadId);

		calculateMinCameraPosition();

		initializeBox2D();
		initializeScene2D();
		generateFruits();
		generateCoins();
		String savedLastCart = PreferencesHelper.getSavedLastCart(packId);
		if (savedLastCart != null) {
			cart.deserialize(savedLastCart);
		}
		cartBuildGroup.updateCounters();
	}

	/**
	 * Creates the world with gravity of -9 on y and this screen as contact listener. It then adds
	 * static bodies for the two side walls, the ground chain and the bridge pegs. All map
	 * coordinates are shifted left by half of MAX_SCREEN_WIDTH and down by half of FRAME_WIDTH, so
	 * ground, bridge and coins share one origin.
	 */
	private void initializeBox2D() {
		world = new World(new Vector2(0, -9f), true);
		world.setContactListener(this);
		debugRenderer = new Box2DDebugRenderer();
		bodyBuilder = new BodyBuilder(world);
		jointBuilder = new JointBuilder(world);

		// The cart actor exists from here on, but its physics bodies are only made by cart.build
		// in startGame.
		cart = new Cart(packId);

		//left blocker
		bodyBuilder.position(ScreenHelper.WTB(ScreenHelper.mul(-200)), 0)
				.type(BodyDef.BodyType.StaticBody)
				.fixture(bodyBuilder.fixtureDefBuilder().boxShape(0.05f, ScreenHelper.mul(20.24f)).friction(0f))
				.build();

		//right blocker
		final int levelLength = MapHelper.getLevelLength(level, roadId);
		// Zero-friction wall near the level end: levelLength frames of FRAME_WIDTH, less 800
		// scaled units, less half the maximum screen width. It stands 600 scaled units beyond the
		// finish x used in renderGame.
		bodyBuilder.position(ScreenHelper.WTB(levelLength * Configs.FRAME_WIDTH - ScreenHelper.mul(800) - ScreenHelper.MAX_SCREEN_WIDTH / 2), 0)
				.type(BodyDef.BodyType.StaticBody)
				.fixture(bodyBuilder.fixtureDefBuilder().boxShape(0.05f, 20.24f).groupIndex(Configs.GROUP_GROUND).friction(0f))
				.build();

		//ground
		Array<Vector2> vectors = new Array(new Vector2[]{});
		// The first point is always kept. Later points are kept only when their squared distance
		// from the last kept point exceeds 0.000025 (a distance of 0.005 in body units). This
		// matters because Box2D chain shapes reject vertices that nearly coincide.
		Vector2 previous = new Vector2(ScreenHelper.WTB(groundArray[0]), ScreenHelper.WTB(groundArray[1]));
		vectors.add(previous);
		// Stops at length - 1 so that i + 1 is always a valid y index, even if the array has an
		// odd length.
		for (int i = 2; i < groundArray.length - 1; i += 2) {
			Vector2 vector2 = new Vector2(ScreenHelper.WTB(groundArray[i]), ScreenHelper.WTB(groundArray[i + 1]));
			if (previous.dst2(vector2) > 0.000025f) {
				vectors.add(vector2);
				previous = vector2;
			}
		}
		// The chain takes the same per-level ground friction that the bridge end peg uses.
		bodyBuilder.position(ScreenHelper.WTB(-ScreenHelper.MAX_SCREEN_WIDTH / 2), ScreenHelper.WTB(-Configs.FRAME_WIDTH / 2f))
				.type(BodyDef.BodyType.StaticBody)
				.fixture(bodyBuilder.fixtureDefBuilder().chainShape(vectors.toArray()).groupIndex(Configs.GROUP_GROUND).friction(Configs.GROUND_FRICTIONS[level])).build();

		//bridge
		if (Configs.bridges[level][roadId].length != 0) {
			// The bridge entry for this level and road is read as start x, start y at indices 0
			// and 1, and end x, end y at indices 2 and 3. An empty entry means the level has no
			// bridge, and bridgePlanks stays null.
			bridgePlanks = new Array<>(Configs.bridges[level][roadId].length / 2);
			final float xOffset = ScreenHelper.WTB(-ScreenHelper.MAX_SCREEN_WIDTH / 2);
			// Same origin shift as the ground, plus a further 493 scaled units down, the same
			// offset used by calculateMinCameraPosition.
			final float yOffset = ScreenHelper.WTB(-Configs.FRAME_WIDTH / 2f - ScreenHelper.mul(493));
			final float bridgeWidth = ScreenHelper.WTB(AssetsHelper.bridgeTexture.getRegionWidth()),
					bridgeHeight = ScreenHelper.WTB(AssetsHelper.bridgeTexture.getRegionHeight());
			final int bridgeDims = 0;
			// Small static start peg at the bridge's first point. Each loop pass then hinges one
			// plank to the body stored in peg, forming a chain.
			Body peg = bodyBuilder.type(BodyDef.BodyType.StaticBody)
					.position(ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][0])) + xOffset + bridgeDims,
							ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][1])) + yOffset + bridgeDims)
					.fixture(bodyBuilder.fixtureDefBuilder().boxShape(0.05f, 0.05f)
							.density(4f).friction(0.5f).groupIndex(Configs.GROUP_GROUND)
					).build();
			// Plank count is the horizontal span divided by one plank width, rounded up so the
			// planks cover the whole gap. For example, a span of 2.3 plank widths gives 3 planks.
			final int length = MathUtils.ceil(ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][2] - Configs.bridges[level][roadId][0])) / bridgeWidth);
			for (int i = 0; i < length; i++) {
				Body body = bodyBuilder.type(BodyDef.BodyType.DynamicBody)
						.position(bridgeWidth / 2 + ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][0])) + xOffset + bridgeDims + i * bridgeWidth,
								ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][1])) + yOffset + bridgeDims)
						.fixture(bodyBuilder.fixtureDefBuilder().boxShape(bridgeWidth / 2, bridgeHeight / 2)
								.density(8f).friction(0.5f).groupIndex(Configs.GROUP_GROUND)
						).build();
				// The first and last planks get their own end textures, and all others get the
				// middle texture. With a single plank the first branch wins.
				if (i == 0) {
					bridgePlanks.add(new BridgePlank(AssetsHelper.bridgeLeftTexture, body));
				} else if (i == length - 1) {
					bridgePlanks.add(new BridgePlank(AssetsHelper.bridgeRightTexture, body));
				} else {
					bridgePlanks.add(new BridgePlank(AssetsHelper.bridgeTexture, body));
				}

				if (peg != null) {
					// The hinge sits on the plank's left edge, at the start y, and is limited to
					// plus or minus 0.2617994 radians (about 15 degrees), so the bridge sags
					// without folding.
					jointBuilder.revoluteJoint().initialize(
							peg, body, new Vector2(
									bridgeWidth / 2 + ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][0])) + xOffset + bridgeDims - bridgeWidth / 2 + i * bridgeWidth,
									ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][1])) + yOffset + bridgeDims))
							.enableLimit(true)
							.lowerAngle(-0.2617994f)
							.upperAngle(0.2617994f)
							.build();
				}
				// The new plank becomes the anchor for the next plank's hinge. After the loop, peg
				// holds the last plank.
				peg = body;
			}
			// Static end peg at the bridge's second point.
			Body endPeg = bodyBuilder.type(BodyDef.BodyType.StaticBody)
					.position(ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][2])) + xOffset + bridgeDims,
							ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][3])) + yOffset + bridgeDims)
					.fixture(bodyBuilder.fixtureDefBuilder().boxShape(0.05f, 0.05f)
							.density(4f).friction(Configs.GROUND_FRICTIONS[level]).groupIndex(Configs.GROUP_GROUND)
					).build();
			// Joins the end peg to the last plank, at start x plus the full plank run and start y.
			// This joint has no angle limit.
			jointBuilder.revoluteJoint().initialize(
					endPeg, peg,
					new Vector2(ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][0])) + xOffset + bridgeDims + length * bridgeWidth,
							ScreenHelper.WTB(ScreenHelper.mul(Configs.bridges[level][roadId][1])) + yOffset + bridgeDims))
					.build();
		}
	}

	/**
	 * Builds the HUD group (timer, progress, coins, touch pedals, pause menu), the white pause
	 * overlay and the play/pause button. It then stacks parallax background, ground art, build
	 * group, game objects and UI on the stage in that draw order. The HUD starts hidden and
	 * transparent until startGame fades it in.
	 */
	private void initializeScene2D() {
		uiGroup = new Group();

		uiGameGroup = new Group();
		uiGameGroup.getColor().a = 0f;
		uiGameGroup.setVisible(false);

		uiBreakBgImage = new Image(AssetsHelper.touchBgTexture);
		uiBreakBgImage.setPosition(ScreenHelper.mul(-280) - AssetsHelper.touchBgTexture.getRegionWidth() / 2,
				ScreenHelper.mul(-130) - AssetsHelper.touchBgTexture.getRegionHeight() / 2);
		uiBreakBgImage.setOrigin(AssetsHelper.touchBgTexture.getRegionWidth() / 2, AssetsHelper.touchBgTexture.getRegionHeight() / 2);
		uiBreakBgImage.setRotation(180f);
		uiBreakBgImage.getColor().a = 0.5f;
		// The brake pad is the throttle pad graphic turned 180 degrees. Pressing sets
		// isBreakPushed, which renderGame reads each frame, and shows the highlight. Returning
		// true claims the touch, so this listener also gets the matching touchUp.
		uiBreakBgImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isBreakPushed = true;
				uiBreakTouchImage.addAction(Actions.parallel(
						Actions.fadeIn(0.4f),
						Actions.scaleTo(1, 1, 0.3f, Interpolation.circle)
				));
				uiBreakBgImage.addAction(Actions.fadeIn(0.4f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				isBreakPushed = false;
				uiBreakTouchImage.addAction(Actions.parallel(
						Actions.fadeOut(0.4f),
						Actions.scaleTo(0.6f, 0.6f, 0.3f, Interpolation.circle)
				));
				// On release, alpha snaps straight back to 0.5 instead of fading.
				uiBreakBgImage.getColor().a = 0.5f;
			}
		});

		uiBreakTouchImage = new Image(AssetsHelper.touchBreakTexture);
		uiBreakTouchImage.setPosition(ScreenHelper.mul(-280) - AssetsHelper.touchBreakTexture.getRegionWidth() / 2,
				ScreenHelper.mul(-130) - AssetsHelper.touchBreakTexture.getRegionHeight() / 2);
		uiBreakTouchImage.setOrigin(AssetsHelper.touchBreakTexture.getRegionWidth() / 2, AssetsHelper.touchBreakTexture.getRegionHeight() / 2);
		uiBreakTouchImage.setTouchable(Touchable.disabled);
		uiBreakTouchImage.getColor().a = 0f;
		uiBreakTouchImage.setScale(0.6f);

		uiThrottleBgImage = new Image(AssetsHelper.touchBgTexture);
		uiThrottleBgImage.setBounds(
				ScreenHelper.mul(280) - AssetsHelper.touchBgTexture.getRegionWidth() / 2,
				ScreenHelper.mul(-130) - AssetsHelper.touchBgTexture.getRegionHeight() / 2,
				AssetsHelper.touchBgTexture.getRegionWidth(), AssetsHelper.touchBgTexture.getRegionHeight()
		);
		uiThrottleBgImage.getColor().a = 0.5f;
		uiThrottleBgImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isThrottlePushed = true;
				uiThrottleTouchImage.addAction(Actions.parallel(
						Actions.fadeIn(0.4f),
						Actions.scaleTo(1, 1, 0.3f, Interpolation.circle)
				));
				uiThrottleBgImage.addAction(Actions.fadeIn(0.4f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				isThrottlePushed = false;
				uiThrottleTouchImage.addAction(Actions.parallel(
						Actions.fadeOut(0.4f),
						Actions.scaleTo(0.6f, 0.6f, 0.3f, Interpolation.circle)
				));
				uiThrottleBgImage.getColor().a = 0.5f;
			}
		});

		uiThrottleTouchImage = new Image(AssetsHelper.touchThrottleTexture);
		uiThrottleTouchImage.setBounds(
				ScreenHelper.mul(280) - AssetsHelper.touchThrottleTexture.getRegionWidth() / 2,
				ScreenHelper.mul(-130) - AssetsHelper.touchThrottleTexture.getRegionHeight() / 2,
				AssetsHelper.touchThrottleTexture.getRegionWidth(), AssetsHelper.touchThrottleTexture.getRegionHeight()
		);
		uiThrottleTouchImage.setOrigin(AssetsHelper.touchThrottleTexture.getRegionWidth() / 2, AssetsHelper.touchThrottleTexture.getRegionHeight() / 2);
		uiThrottleTouchImage.setTouchable(Touchable.disabled);
		uiThrottleTouchImage.getColor().a = 0f;
		// The throttle highlight starts at scale 0.4, while release animates it back to 0.6, the
		// same resting scale as the brake highlight.
		uiThrottleTouchImage.setScale(0.4f);

		uiPlayPauseButton = new Button(
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture),
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture)
		);
		uiPlayPauseButton.setPosition(stage.getWidth() / 2 - ScreenHelper.mul(90), ScreenHelper.mul(130));

		uiGameMenuGroup = new Group();
		// The pause menu starts just past the right edge of the stage; togglePause slides it 100
		// scaled units in or out.
		uiGameMenuGroup.setPosition(stage.getWidth() / 2 + ScreenHelper.mul(10), -ScreenHelper.MIN_SCREEN_HEIGHT / 2);
		uiReloadButton = new Button(
				new TextureRegionDrawable(AssetsHelper.reloadButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.reloadButtonTexture.buttonDownTexture),
				new TextureRegionDrawable(AssetsHelper.reloadButtonTexture.buttonDownTexture)
		);
		uiReloadButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(290));

		uiBuildScreenButton = new Button(
				new TextureRegionDrawable(AssetsHelper.exitButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.exitButtonTexture.buttonDownTexture)
		);
		uiBuildScreenButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(210));

		soundOffOnButton = new Button(
				new TextureRegionDrawable(AssetsHelper.soundOffOnButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.soundOffOnButtonTexture.buttonDownTexture),
				new TextureRegionDrawable(AssetsHelper.soundOffOnButtonTexture.buttonDownTexture)
		);
		soundOffOnButton.setPosition(ScreenHelper.mul(0), ScreenHelper.mul(130));
		// As on the main menu: the button has toggled when clicked runs, and checked means sound off.
		soundOffOnButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				PreferencesHelper.setSoundEnabled(!soundOffOnButton.isChecked());
			}
		});

		uiGameMenuGroup.addActor(uiReloadButton);
		uiGameMenuGroup.addActor(soundOffOnButton);
		uiGameMenuGroup.addActor(uiBuildScreenButton);

		final Color labelColor = new Color(0.43f, 0.43f, 0.44f, 1);
		float offsetY = stage.getHeight() / 2 - ScreenHelper.mul(70);

		timeImage = new Image(AssetsHelper.timeTexture);
		timeImage.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(40), offsetY);
		timeLabel = new Label("00:00:00", new Label.LabelStyle(AssetsHelper.pluto21Font, labelColor));
		timeLabel.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(80), offsetY + ScreenHelper.mul(2));
		deltaTimeLabel = new Label("+00:00:00", new Label.LabelStyle(AssetsHelper.pluto14Font, new Color(0.9f, 0f, 0f, 1f)));
		deltaTimeLabel.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(80), offsetY - timeLabel.getHeight() + ScreenHelper.mul(14));

		metersImage = new Image(AssetsHelper.metersTexture);
		metersImage.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(220), offsetY);
		metersLabel = new Label("0m", new Label.LabelStyle(AssetsHelper.pluto21Font, labelColor));
		metersLabel.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(260), offsetY + ScreenHelper.mul(2));

		coinsImage = new Image(AssetsHelper.coinsTexture);
		coinsImage.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(340), offsetY);
		coinsLabel = new Label("0", new Label.LabelStyle(AssetsHelper.pluto21Font, labelColor));
		coinsLabel.setPosition(-stage.getWidth() / 2 + ScreenHelper.mul(380), offsetY + ScreenHelper.mul(2));

		uiGameGroup.addActor(timeImage);
		uiGameGroup.addActor(timeLabel);
		uiGameGroup.addActor(deltaTimeLabel);
		uiGameGroup.addActor(metersImage);
		uiGameGroup.addActor(metersLabel);
		uiGameGroup.addActor(coinsImage);
		uiGameGroup.addActor(coinsLabel);

		// The highlight images are added before the pad backgrounds, so they draw underneath them.
		// They have touch disabled, so only the pads receive input.
		uiGameGroup.addActor(uiBreakTouchImage);
		uiGameGroup.addActor(uiThrottleTouchImage);

		uiGameGroup.addActor(uiThrottleBgImage);
		uiGameGroup.addActor(uiBreakBgImage);

		uiGameGroup.addActor(uiGameMenuGroup);

		// Semi-transparent white layer shown while paused. It is added to uiGroup first so it sits
		// beneath the HUD and the play/pause button.
		whiteOverlapImage = new Image(AssetsHelper.whiteBgTexture);
		whiteOverlapImage.setPosition(-ScreenHelper.MAX_SCREEN_WIDTH / 2, -ScreenHelper.MAX_SCREEN_HEIGHT / 2);
		whiteOverlapImage.setTouchable(Touchable.disabled);
		whiteOverlapImage.setVisible(false);
		whiteOverlapImage.getColor().a = 0f;

		uiGroup.addActor(whiteOverlapImage);

		uiGroup.addActor(uiGameGroup);

		uiGroup.addActor(uiPlayPauseButton);

		// Four layers, from far to near, each with larger x and y factors, so nearer layers scroll
		// faster.
		parallaxBg = new ParallaxBackground(new ParallaxLayer[]{
				new ParallaxLayer(AssetsHelper.parallaxBackgroundTextures[3], ScreenHelper.mul(0), ScreenHelper.mul(0)),
				new ParallaxLayer(AssetsHelper.parallaxBackgroundTextures[2], ScreenHelper.mul(0.02f), ScreenHelper.mul(0)),
				new ParallaxLayer(AssetsHelper.parallaxBackgroundTextures[1], ScreenHelper.mul(0.05f), ScreenHelper.mul(0.01f)),
				new ParallaxLayer(AssetsHelper.parallaxBackgroundTextures[0], ScreenHelper.mul(0.10f), ScreenHelper.mul(0.02f))
		});
		infiniteGround = new InfiniteGround(level, roadId);
		cartBuildGroup = new CartBuildGroup(this, level, roadId, packId, cart, uiPlayPauseButton);
		uiGameObjectsGroup = new Group();
		if (bridgePlanks != null) {
			for (BridgePlank actor : bridgePlanks) {
				uiGameObjectsGroup.addActor(actor);
			}
		}
		for (Coin coin : coins) {
			uiGameObjectsGroup.addActor(coin);
		}
		uiGameObjectsGroup.addActor(cart);
		for (Fruit e : fruits) {
			uiGameObjectsGroup.addActor(e);
		}
		// Adding order sets draw order: background, ground art, build UI, game objects, then the
		// UI on top.
		stage.addActor(parallaxBg);
		stage.addActor(infiniteGround);
		stage.addActor(cartBuildGroup);
		stage.addActor(uiGameObjectsGroup);
		stage.addActor(uiGroup);
	}

	@Override
	public void pause() {
		// Lifecycle pause opens the pause menu only during a run that is started, not finished and
		// not already paused. Otherwise the screen state is left alone.
		super.pause();
		if (!isPaused && !isGameFinished && isGameStarted) {
			togglePause();
		}
	}

	/**
	 * Flips isPaused and swaps the whole UI between states. Resuming slides the menu out, shows
	 * the pause icon, fades the pedals in and re-enables them, and fades the overlay away before
	 * hiding it. Pausing does the reverse, and the overlay reaches 0.5 alpha. clearActions first
	 * stops a half-finished fade from the previous toggle from fighting the new one.
	 */
	private void togglePause() {
		isPaused = !isPaused;
		if (!isPaused) {
			uiGameMenuGroup.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveBy(ScreenHelper.mul(100), ScreenHelper.mul(0), 0.3f, Interpolation.circle)
					)
			));
			uiPlayPauseButton.setStyle(new Button.ButtonStyle(
					new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonUpTexture),
					new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonDownTexture),
					new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonDownTexture)
			));
			uiBreakBgImage.clearActions();
			uiBreakBgImage.addAction(Actions.fadeIn(0.4f));
			uiThrottleBgImage.clearActions();
			uiThrottleBgImage.addAction(Actions.fadeIn(0.4f));
			uiBreakBgImage.setTouchable(Touchable.enabled);
			uiThrottleBgImage.setTouchable(Touchable.enabled);
			whiteOverlapImage.clearActions();
			whiteOverlapImage.addAction(Actions.sequence(
					Actions.alpha(0f, 0.3f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							whiteOverlapImage.setVisible(false);
						}
					})
			));
		} else {
			uiGameMenuGroup.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveBy(ScreenHelper.mul(-100), ScreenHelper.mul(0), 0.3f, Interpolation.circle)
					)
			));

			uiPlayPauseButton.setStyle(new Button.ButtonStyle(
					new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonUpTexture),
					new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture),
					new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture)
			));
			uiBreakBgImage.clearActions();
			uiBreakBgImage.addAction(Actions.fadeOut(0.4f));
			uiThrottleBgImage.clearActions();
			uiThrottleBgImage.addAction(Actions.fadeOut(0.4f));
			uiBreakBgImage.setTouchable(Touchable.disabled);
			uiThrottleBgImage.setTouchable(Touchable.disabled);
			whiteOverlapImage.clearActions();
			whiteOverlapImage.setVisible(true);
			whiteOverlapImage.addAction(Actions.alpha(0.5f, 0.3f));
		}
	}

	/**
	 * Does nothing if a run is already active. It resumes first so a run never begins paused.
	 * cart.build creates the cart's physics bodies, which is why the light-body check in
	 * renderDrawScreen can only run after this call. It also stores the cart design for the pack.
	 */
	private void startGame() {
		if (isGameStarted)
			return;
		if (isPaused) {
			togglePause();
		}
		cart.build(bodyBuilder, jointBuilder);
		isGameStarted = true;
		uiGameGroup.clearActions();
		cartBuildGroup.hide();
		uiGameGroup.setVisible(true);
		uiGameGroup.addAction(Actions.fadeIn(1f));
		uiPlayPauseButton.setStyle(new Button.ButtonStyle(
				new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonDownTexture),
				new TextureRegionDrawable(AssetsHelper.pauseButtonTexture.buttonDownTexture)
		));
		getGame().getMobileHelper().gaProgressStart(Configs.levelNames[level], Configs.levelRoadDificulties[roadId]);
		saveLastCart();
	}

	/**
	 * Ends a run and returns to build mode. It does nothing if no run is active. The cart is put
	 * back at the start, the camera goes back to the origin, counters are cleared, and coins and
	 * fruits are destroyed and created again. Only when isDamage is true are the run's coinsEarned
	 * added to the saved coin total. The too-light check passes false, so nothing is credited
	 * there.
	 */
	public void resetGame(boolean isDamage) {
		if (!isGameStarted)
			return;
		if (isPaused) {
			togglePause();
		}
		cart.resetToStart(world);

		camera.position.set(0, 0, 0);
		isGameStarted = false;
		isGameFinished = false;

		lastFlippedAngle = 0;
		flipsCount = 0;
		airTimeElapsed = 0f;

		timeElapsed = 0;
		if (isDamage) {
			if (coinsEarned > 0) {
				PreferencesHelper.setCoins(PreferencesHelper.getCoins() + coinsEarned);
				getGame().getMobileHelper().gaResourceSource("Coins", coinsEarned, "Gameplay", "CoinEarn");
			}
		}
		coinsEarned = 0;
		cartCollisionWithGroundCount = 0;
		resetCoins();
		generateCoins();
		resetFruits();
		generateFruits();
		uiGameGroup.clearActions();
		uiPlayPauseButton.getColor().a = 1f;
		uiGameGroup.addAction(Actions.sequence(
				Actions.fadeOut(0.3f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						uiGameGroup.setVisible(false);
					}
				})));
		uiPlayPauseButton.setStyle(new Button.ButtonStyle(
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonUpTexture),
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture),
				new TextureRegionDrawable(AssetsHelper.playButtonTexture.buttonDownTexture)
		));
		cartBuildGroup.show();
	}

	/**
	 * Creates FRUITS_COUNT[level][roadId] fruits at random spots near the origin: x within 0.2 of
	 * it, y from 1.5 to 3 body units. Each uses one of the first two fruit textures. Sleeping is
	 * turned off so a resting fruit keeps reacting to the cart. The loop then adds every fruit in
	 * the array to the object group.
	 */
	private void generateFruits() {
		for (int i = 0; i < Configs.FRUITS_COUNT[level][roadId]; i++) {
			TextureRegion textureRegion = AssetsHelper.fruitTextures[MathUtils.random(0, 1)];
			Body body = bodyBuilder.position(MathUtils.random(-0.2f, 0.2f), MathUtils.random(1.5f, 3)).type(BodyDef.BodyType.DynamicBody)
					.fixture(
							bodyBuilder.fixtureDefBuilder().circleShape(ScreenHelper.WTB(textureRegion.getRegionWidth() / 2))
									.restitution(0.2f).friction(0.1f).density(2f)
									.groupIndex(Configs.GROUP_FRUITS)
					).build();
			body.setSleepingAllowed(false);
			fruits.add(new Fruit(textureRegion, body));
		}
		for (Fruit e : fruits) {
			uiGameObjectsGroup.addActor(e);
		}
	}

	/**
	 * Destroys each fruit body and removes its actor. Fruits already removed by
	 * removeGroundedFruits are no longer in the array, so no body is destroyed twice.
	 */
	private void resetFruits() {
		for (Fruit fruit : fruits) {
			world.destroyBody(fruit.getBody());
			fruit.remove();
		}
		fruits.clear();
	}

	/**
	 * Places up to seven sensor coins per row along the ground. A ground point gets a coin when
	 * its x is at or past the current row's start location and at least 60 scaled units past the
	 * previous coin. The coin sits 25 scaled units above that point. The loop stops when the
	 * ground ends or every row is filled.
	 */
	private void generateCoins() {
		final float offset = ScreenHelper.mul(60);
		float coinXPosition = 0;
		int coinRow = 1;
		int coinsInRow = 0;
		// Coin value grows with the row: ceil(minCoinValue * row / (coinsCount * 7)). For example,
		// with 3 rows coinsCount is 6; if minCoinValue is 420, the coins are worth 10, 20 and 30
		// in rows 1, 2 and 3.
		int minCoinValue = (int) (Configs.LEVEL_REVENUE[level][roadId] * Configs.COINS_REVENUE_PERCENT / 100f);
		int rowsCount = Configs.COINS_LOCATIONS[level][roadId].length;
		int coinsCount = (rowsCount + 1) * rowsCount / 2;
		for (int i = 0; i < groundArray.length && coinRow <= rowsCount; i += 2) {
			if (groundArray[i] >= ScreenHelper.mul(
					Configs.COINS_LOCATIONS[level][roadId][coinRow - 1]
			) && groundArray[i] - coinXPosition >= offset) {
				coinXPosition = groundArray[i];
				Coin coin = new Coin(bodyBuilder
						.type(BodyDef.BodyType.StaticBody)
						.position(ScreenHelper.WTB(coinXPosition - ScreenHelper.MAX_SCREEN_WIDTH / 2),
								ScreenHelper.WTB(groundArray[i + 1] + ScreenHelper.mul(25) - Configs.FRAME_WIDTH / 2f))
						.fixture(bodyBuilder.fixtureDefBuilder().circleShape(ScreenHelper.WTB(AssetsHelper.coinsTexture.getRegionWidth() / 2))
								.isSensor(true).groupIndex(Configs.GROUP_COINS))
						.build(), (int) Math.ceil((minCoinValue * coinRow) / (float) (coinsCount * 7)));
				coins.add(coin);
				// After the seventh coin in a row, placement moves on to the next row's start
				// location.
				if (++coinsInRow == 7) {
					coinsInRow = 0;
					coinRow++;
				}
			}
		}
		for (Coin coin : coins) {
			uiGameObjectsGroup.addActor(coin);
		}
	}

	private void resetCoins() {
		for (Coin coin : coins) {
			world.destroyBody(coin.getBody());
			coin.remove();
		}
		coins.clear();
	}

	/**
	 * Delta is capped at 1/30 s for timers and actor animations. Physics instead advances a fixed
	 * 0.01 s per rendered frame, and only while a run is active and not paused. Removals of
	 * flagged coins and fruits come after world.step because Box2D bodies must not be destroyed
	 * while the world is stepping.
	 */
	@Override
	public void render(float delta) {
		delta = Math.min(delta, 1 / 30f);
		updateCamera();
		super.render(delta);
		renderDrawScreen(delta);
		renderGame(delta);
		if (!isPaused && isGameStarted)
			world.step(0.010000001f, 8, 6);
		stage.act(delta);
		// uiGroup follows the camera position and zoom, so the HUD keeps the same place and size
		// on screen while the world scrolls and zooms.
		uiGroup.setPosition(camera.position.x, camera.position.y);
		uiGroup.setScale(camera.zoom);
		removeCollectedCoins();
		removeGroundedFruits();
		stage.draw();
	}

	/**
	 * During a run, the camera moves 10% of the way toward its target each frame: 150 units ahead
	 * of the cart's center and 30 above it, with y held at or above minCameraY. For example, from
	 * x = 0 with a target of 100, the next frame puts it at 10. It stays still while paused,
	 * unless the run has finished. Build mode uses zoom 0.5.
	 */
	private void updateCamera() {
		if (isGameStarted) {
			if (cart.getBody() != null && (!isPaused || isGameFinished)) {
				camera.position.x += (cart.getBodyX()
						+ ScreenHelper.BTW(cart.getCartBodyCenterX())
						+ 150f
						- camera.position.x) * 0.1f;
				float y = cart.getBodyY() + ScreenHelper.BTW(cart.getCartBodyCenterY()) + 30;
				if (y < minCameraY)
					y = minCameraY;
				camera.position.y += (y - camera.position.y) * 0.1f;
			}
			camera.zoom = 1;
		} else {
			camera.zoom = 0.5f;
		}
	}

	/**
	 * Build-mode frame logic. The play button is polled through its checked flag and unchecked
	 * again after handling. Starting requires at least one drawn body. A cart whose body mass is
	 * less than its total wheel mass is started and reset at once, with no coins credited. For
	 * example, a body mass of 2 with wheels of 3 gives a ratio of 0.67 and is rejected.
	 */
	private void renderDrawScreen(float delta) {
		if (isGameStarted)
			return;

		if (uiPlayPauseButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			if (cartBuildGroup.isTutorial()) {
				cartBuildGroup.finishTutorial();
				showControlsInfo();
			}
			if (cart.getBodiesAmount() == 0) {
				uiGroup.addActor(new MessagePopup(game, false,
						"You must draw at least one body", 2.5f));
			} else {
				startGame();
				if (cart.getWheelsAmount() > 0 && cart.getBody().getMass() / cart.getWheelsTotalMass() < 1f) {
					resetGame(false);
					uiGroup.addActor(new MessagePopup(game, false,
							"Your body is too light. Please use more bodies or less wheels.",
							2.5f));
					getGame().getMobileHelper().gaProgressFail(Configs.levelNames[level], Configs.levelRoadDificulties[roadId], "too light body");
				}
			}
			uiPlayPauseButton.toggle();
		}

		if (isBackKeyPressed()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			saveLastCart();
			game.showPackUpgradeMenuScreen(level, roadId, packId);
		}
	}

	/**
	 * Run-time rules, applied only while the run is neither finished nor paused: the timer, flip
	 * and air-time bonuses, the coin display, loss and finish checks, the ten-minute auto pause,
	 * HUD text and driving input. The menu buttons and back key after that block are polled even
	 * when paused or finished.
	 */
	private void renderGame(float delta) {
		if (!isGameStarted)
			return;

		if (!isGameFinished && !isPaused) {
			timeElapsed += delta;

			if (cartCollisionWithGroundCount > 0) {
				flipsCount = 0;
			}
			// This sets rotatedAngle to the current body rotation.
			rotatedAngle += (cart.getBodyRotation() - rotatedAngle);
			if (lastFlippedAngle - rotatedAngle >= 360f) {
				AssetsHelper.playSound(AssetsHelper.bonusSound);
				lastFlippedAngle = rotatedAngle;
				// Flip rewards climb by 100 per flip in a row: 300, 400 and so on up to 800, then
				// stay at 800. flipsCount resets only while the cart touches ground.
				int value = (flipsCount < 6 ? flipsCount++ : 5) * 100 + 300;
				uiGroup.addActor(new GameMessageAlert("Frontflip! +" + value + " coins!"));
				coinsEarned += value;
			}
			if (lastFlippedAngle - rotatedAngle <= -360) {
				AssetsHelper.playSound(AssetsHelper.bonusSound);
				lastFlippedAngle = rotatedAngle;
				int value = (flipsCount < 6 ? flipsCount++ : 5) * 100 + 300;
				uiGroup.addActor(new GameMessageAlert("Backflip! +" + value + " coins!"));
				coinsEarned += value;
			}

			if (cartCollisionWithGroundCount > 0) {
				airTimeCount = 0;
				airTimeElapsed = 0;
				airTimeLastShow = 0;
			} else {
				airTimeElapsed += delta;
			}

			// The first bonus comes after 2.2 s in the air, then another every 1.8 s after that.
			// value is 50 + (count - 2) * 10, so the awards run 40, 50, 60 and so on.
			if (airTimeElapsed >= 2.2f && airTimeElapsed >= airTimeLastShow) {
				AssetsHelper.playSound(AssetsHelper.bonusSound);
				airTimeLastShow = airTimeElapsed + 1.8f;
				airTimeCount++;
				int value = 50 + (airTimeCount - 2) * 10;
				uiGroup.addActor(new GameMessageAlert("Air time! +" + value + " coins!"));
				coinsEarned += value;
			}

			// The HUD shows saved coins plus this run's unsaved earnings, formatted with US
			// grouping, such as 12,350.
			float totalCoinsEarned = PreferencesHelper.getCoins() + coinsEarned;
			coinsLabel.setText(
					NumberFormat.getNumberInstance(Locale.US).format(totalCoinsEarned));
			// Losing the last fruit fails the run. The finished flag stops further rule checks,
			// and the failed popup calls resetGame(true) when it closes, so the run's coins are
			// still credited.
			if (fruits.size == 0) {
				getGame().getMobileHelper().trackTime("play_m",
						MathUtils.round(timeElapsed * 1000) + getDeltaSeconds() * 1000,
						Configs.levelNames[level] + " " + Configs.levelRoadDificulties[roadId],
						"All fruits losted");
				setFinishedGame();
				showInterstitialAd();
				uiGroup.addActor(new ImagePopup(game, AssetsHelper.failedTexture, 2.5f, new Runnable() {
					@Override
					public void run() {
						resetGame(true);
					}
				}));
				getGame().getMobileHelper().gaProgressFail(Configs.levelNames[level], Configs.levelRoadDificulties[roadId], "lost all fruits");
			}
			// Finish line x: one frame short of the level length, less 200 scaled units and half
			// the maximum screen width. The same value is the 100% mark of the progress label.
			float levelFinishX = (MapHelper.getLevelLength(level, roadId) - 1) * Configs.FRAME_WIDTH - ScreenHelper.mul(200) - ScreenHelper.MAX_SCREEN_WIDTH / 2;
			if (cart.getBody() != null && cart.getBodyX() > levelFinishX) {
				setFinishedGame();
				PreferencesHelper.setGamesPlayed(PreferencesHelper.getGamesPlayed() + 1);

				// Every sixth finished game skips the delayed ad. This path calls the delayed
				// overload directly, without the loaded check that the no-argument overload makes.
				if (PreferencesHelper.getGamesPlayed() % 6 != 0) {
					showInterstitialAd(2f);
				}

				// Reported time in milliseconds is the real run time plus the fruit penalty, e.g.
				// 42.5 s with two lost fruits gives 42500 + 10000 = 52500.
				int finishTime = MathUtils.round(timeElapsed * 1000) + getDeltaSeconds() * 1000;
				getGame().getMobileHelper().trackTime("play_m", finishTime,
						Configs.levelNames[level] + " " + Configs.levelRoadDificulties[roadId],
						"Finish reached (" + fruits.size + ")");

				uiGroup.addActor(
						new FinishPopup(this, level, roadId, packId, finishTime, coinsEarned, fruits.size,
								game));
			}
			// The game auto-pauses once, on the frame the run timer passes ten minutes.
			if (timeElapsed > 60 * 10 && timeElapsed - delta <= 60 * 10) {
				getGame().getMobileHelper().trackTime("play_m",
						MathUtils.round(timeElapsed * 1000) + getDeltaSeconds() * 1000,
						Configs.levelNames[level] + " " + Configs.levelRoadDificulties[roadId],
						"Paused after 10min");
				togglePause();
				uiGroup.addActor(new MessagePopup(game, false, "Wooah! 10m. passed. Are you still playing? :)", 2.5f));
			}
			// Hundredths of a second split into mm:ss:hh. For example, 75.456 s gives 7546, shown
			// as 01:15:46. Minutes wrap after 60.
			int timeHelper = MathUtils.round(timeElapsed * 100);
			int totalMinutes = timeHelper / 100 / 60 % 60;
			int totalSeconds = timeHelper / 100 % 60;
			int totalMiliseconds = timeHelper % 100;
			timeLabel.setText(String.format("%02d:%02d:%02d", totalMinutes, totalSeconds, totalMiliseconds));
			deltaTimeLabel.setVisible(getDeltaSeconds() > 0);
			deltaTimeLabel.setText("+00:" + String.format("%02d", getDeltaSeconds()) + ":00");
			if (cart.getBody() != null) {
				int percent = (int) (cart.getBodyX() * 100 / levelFinishX);
				metersLabel.setText((percent < 0 ? 0 : percent > 100 ? 100 : percent) + "%");
				// The power grows linearly with the power upgrade: level 7 adds half of POWER_MAX to
				// POWER_START, and level 14 adds all of it.
				float power = Configs.POWER_START[packId] + Configs.POWER_MAX[packId] * PreferencesHelper.getUpgradeLvl(packId, Configs.POWER_UPGRADE_ID) / 14f;
				if (isBreakPushed || Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
					if (cartCollisionWithGroundCount == 0) {
						cart.getBody().setAngularVelocity(
								cart.getBody().getAngularVelocity() +
										(-2f - (airTimeElapsed < 2 ? airTimeElapsed : 2) - cart.getBody().getAngularVelocity()) * 0.08f
						);
					} else {
						cart.applyTorque(power);
					}
				} else if (isThrottlePushed || Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
					if (cartCollisionWithGroundCount == 0) {
						cart.getBody().setAngularVelocity(
								cart.getBody().getAngularVelocity() +
										(2f + (airTimeElapsed < 2 ? airTimeElapsed : 2) - cart.getBody().getAngularVelocity()) * 0.08f
						);
					} else {
						cart.applyTorque(-power);
					}
				}
			}
		}

		// Reload credits the run's coins, returns to build mode and at once starts again with the
		// same cart.
		if (uiReloadButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			resetGame(true);
			startGame();
			uiReloadButton.toggle();
			getGame().getMobileHelper().gaProgressFail(Configs.levelNames[level], Configs.levelRoadDificulties[roadId], "reload");
		}

		if (uiBuildScreenButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			resetGame(true);
			uiBuildScreenButton.toggle();
			getGame().getMobileHelper().gaProgressFail(Configs.levelNames[level], Configs.levelRoadDificulties[roadId], "back build screen");
		}

		if (uiPlayPauseButton.isChecked()) {
			AssetsHelper.playSound(AssetsHelper.clickSound);
			togglePause();
			uiPlayPauseButton.toggle();
		}
		// The back key only pauses a run. It does not resume one or leave the screen.
		if (isBackKeyPressed() && !isPaused && !isGameFinished) {
			togglePause();
		}
	}

	/**
	 * Shows the control hint and a good-luck image once after the tutorial, then fades and removes
	 * them after five seconds. The group ignores touches so it never blocks the pedals beneath it.
	 */
	private void showControlsInfo() {
		final Group group = new Group();
		group.setTouchable(Touchable.disabled);
		Image controlsKeysImage = new Image(AssetsHelper.tutorialTextures[8]);
		controlsKeysImage.setPosition(-AssetsHelper.tutorialTextures[8].getRegionWidth() / 2, ScreenHelper.mul(80));
		group.addActor(controlsKeysImage);
		Image goodLuckImage = new Image(AssetsHelper.tutorialGoodLuckTexture);
		goodLuckImage.setPosition(-AssetsHelper.tutorialGoodLuckTexture.getWidth() / 2, -AssetsHelper.tutorialGoodLuckTexture.getHeight() / 2);
		group.addActor(goodLuckImage);

		group.addAction(Actions.sequence(
				Actions.delay(5f),
				Actions.fadeOut(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						group.remove();
					}
				})
		));
		uiGameGroup.addActor(group);
	}

	/**
	 * Saves the cart design for this pack only outside the tutorial and only if it has at least
	 * one wheel and one body, so an empty or partial design never replaces the saved one.
	 */
	private void saveLastCart() {
		if (!cartBuildGroup.isTutorial() && cart.getWheelsAmount() > 0 && cart.getBodiesAmount() > 0) {
			PreferencesHelper.saveLastCart(packId, cart.serialize());
		}
	}

	/**
	 * Adds each flagged coin's value to coinsEarned, destroys its body and drops it from the list.
	 * It skips all work once the run has finished, so late pickups neither pay nor disappear.
	 */
	private void removeCollectedCoins() {
		if (isGameFinished) {
			return;
		}
		for (Iterator<Coin> it = coins.iterator(); it.hasNext(); ) {
			Coin coin = it.next();
			Body body = coin.getBody();
			if (body != null && coin.isFlagedForRemove()) {
				coinsEarned += coin.getValue();
				world.destroyBody(body);
				coin.removeFromWorld();
				it.remove();
			}
		}
	}

	/**
	 * For each fruit flagged by a ground contact, this plays a sound, spawns a pooled particle
	 * effect and a pooled "+5s" label, then destroys the body and drops the fruit. Alpha is reset
	 * because a reused label was left faded to zero. The label returns to the pool only after its
	 * 2.5 s display ends.
	 */
	private void removeGroundedFruits() {
		if (isGameFinished) {
			return;
		}
		for (Iterator<Fruit> it = fruits.iterator(); it.hasNext(); ) {
			Fruit fruit = it.next();
			Body body = fruit.getBody();
			if (body != null && fruit.isFlagedForRemove()) {
				AssetsHelper.playSound(AssetsHelper.splitSound);
				Particle particle = new Particle(AssetsHelper.fruitParticleEffectPool.obtain(), fruit.getX(), fruit.getY());
				uiGameObjectsGroup.addActor(particle);
				final Label penaltyLabel = labelPool.obtain();
				penaltyLabel.getColor().a = 1f;
				penaltyLabel.setPosition(fruit.getX(), fruit.getY() + 20);

				penaltyLabel.addAction(Actions.sequence(
						Actions.delay(2f),
						Actions.fadeOut(0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								penaltyLabel.remove();
								labelPool.free(penaltyLabel);
							}
						})
				));
				uiGameObjectsGroup.addActor(penaltyLabel);
				world.destroyBody(body);
				fruit.remove();
				it.remove();
			}
		}
	}

	/**
	 * Box2D may report either fixture first, so each pairing is checked in both orders. The
	 * callback only counts ground contacts and flags fruits and coins, through the actor stored as
	 * body user data. The actual removal waits until after the step.
	 */
	@Override
	public void beginContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		if ((a.getFilterData().groupIndex == Configs.GROUP_CAR
				&& b.getFilterData().groupIndex == Configs.GROUP_GROUND)
				|| (a.getFilterData().groupIndex == Configs.GROUP_GROUND
				&& b.getFilterData().groupIndex == Configs.GROUP_CAR)) {
			cartCollisionWithGroundCount++;
		}
		if ((a.getFilterData().groupIndex == Configs.GROUP_FRUITS
				&& b.getFilterData().groupIndex == Configs.GROUP_GROUND)) {
			((Fruit) a.getBody().getUserData()).setIsFlagedForRemove(true);
		} else if ((a.getFilterData().groupIndex == Configs.GROUP_GROUND
				&& b.getFilterData().groupIndex == Configs.GROUP_FRUITS)) {
			((Fruit) b.getBody().getUserData()).setIsFlagedForRemove(true);
		}
		if ((a.getFilterData().groupIndex == Configs.GROUP_COINS
				&& b.getFilterData().groupIndex == Configs.GROUP_CAR)) {
			((Coin) a.getBody().getUserData()).setIsFlagedForRemove(true);
		} else if ((a.getFilterData().groupIndex == Configs.GROUP_CAR
				&& b.getFilterData().groupIndex == Configs.GROUP_COINS)) {
			((Coin) b.getBody().getUserData()).setIsFlagedForRemove(true);
		}
	}

	@Override
	public void endContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		// Decrements only for car-ground pairs, mirroring beginContact, so the count stays
		// balanced as contacts begin and end.
		if (a != null && b != null && ((a.getFilterData().groupIndex == Configs.GROUP_CAR
				&& b.getFilterData().groupIndex == Configs.GROUP_GROUND)
				|| (a.getFilterData().groupIndex == Configs.GROUP_GROUND
				&& b.getFilterData().groupIndex == Configs.GROUP_CAR))) {
			cartCollisionWithGroundCount--;
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	/**
	 * Time penalty in whole seconds: five per lost fruit. For example, with 4 fruits at the start
	 * and 1 left, it returns 15.
	 */
	private int getDeltaSeconds() {
		return (Configs.FRUITS_COUNT[level][roadId] - fruits.size) * 5;
	}

	/**
	 * Marks the run finished and fades out the HUD and play button. The finished flag also freezes
	 * the run rules and the coin and fruit removal, while the camera keeps following the cart.
	 */
	private void setFinishedGame() {
		isGameFinished = true;
		uiGameGroup.addAction(Actions.fadeOut(0.5f));
		uiPlayPauseButton.addAction(Actions.fadeOut(0.5f));
	}

	public CarriageOffRoadGame getGame() {
		return game;
	}

	/**
	 * Shows a ready ad immediately. Otherwise it only starts loading one, and nothing is shown
	 * this time.
	 */
	private void showInterstitialAd() {
		if (getGame().getMobileHelper().isFullAdLoaded()) {
			showInterstitialAd(0f);
		} else {
			getGame().getMobileHelper().loadFullAd();
		}
	}

	/**
	 * Does nothing until the game has run at least FIRST_AD_AFTER_SEC. After that it schedules the
	 * ad on the libGDX Timer to show after delay seconds.
	 */
	private void showInterstitialAd(float delay) {
		if (game.elapsedTime >= Configs.FIRST_AD_AFTER_SEC) {
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					getGame().getMobileHelper().showFullAd();
				}
			}, delay);
		}
	}

	private void playAd() {
		getGame().getMobileHelper().showVideoAd();
	}

	/**
	 * The camera floor comes from half the gap between stage height and FRAME_WIDTH, lowered by
	 * the same 493 scaled units as the bridge offset and raised by the level's ground padding.
	 */
	private void calculateMinCameraPosition() {
		minCameraY = (stage.getHeight() - Configs.FRAME_WIDTH) / 2f
				- ScreenHelper.mul(493)
				+ ScreenHelper.mul(MapHelper.groundTexturePaddingY[level][roadId]);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Stage height may change with the window, so the camera floor is recomputed.
		calculateMinCameraPosition();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The Box2D world and debug renderer hold native resources that must be released
		// explicitly.
		world.dispose();
		debugRenderer.dispose();
	}
}
