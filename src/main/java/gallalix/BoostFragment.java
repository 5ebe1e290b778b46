/*
 * Drives the memory boost screen. When the view is created it either scans through the
 * BoostStateStore or, in protected time, only plays the entry animation. A non-empty scan animates
 * the dial and the app count and loads the cards. Boosting then waits for three things in any
 * order: the card animation ending, onMemoryBoosted, and a click on the bottom button; readyCount
 * and the button's clickable flag track them. Boosting fades the text, moves the dial back to
 * full, flips the text group out for the cup, and expands two circles before adding a
 * ResultFragment that carries protectedTime and boostedMemory.
 */
package gallalix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.soltavex.boost.memorybooster.main.BoosterMainActivity;
import com.soltavex.boost.memorybooster.main.view.InstruPanelView;
import com.soltavex.boost.memorybooster.ui.FontTextView;
import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.DCApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 内存加速主界面
 *
 */
public class BoostFragment extends BaseBoostFragment implements View.OnClickListener, BoostCardController.ScanListener,
		BoostCallbacks, ProcessListener<ProcessItem> {

	/**
	 * Cast in onAttach, so attaching to any other activity throws ClassCastException; its
	 * currentFragment field is read and written here to track which page is on top.
	 */
	private BoosterMainActivity activity;

	/**
	 * cupView and cvBlue flip in while linearGroup flips out; cvBlue and cvGrey are the circles
	 * scaled up just before the result page.
	 */
	private View cupView, linearGroup, cvGrey, cvBlue, settingsView, titleLayout;
	/**
	 * Its clickable flag also records that the user asked to boost: onClick clears it, and both
	 * readiness callbacks start boosting only once it is cleared.
	 */
	private Button bottomButton;

	private InstruPanelView instruPanel;
	private TextView titleText, boostTxt, appNumsText;
	private Animation animation;

	private AnimatorSet alphaAnimSet;
	private AnimatorSet instruAnimSet;
	private BoostCardController cardController;

	/**
	 * Views faded out and hidden while boosting or during protected time, with boostTxt shown in
	 * their place.
	 */
	private ArrayList<View> boostViews = new ArrayList<>();
	/**
	 * True when the scanner reports protected time or a scan finds nothing; it picks the entry
	 * animation instead of a scan and is passed on to the result page.
	 */
	private boolean protectedTime = false;
	/**
	 * Created as a BoostScanner in onCreateView with this fragment as both callbacks, and released
	 * in onDestroyView.
	 */
	BoostStateStore boostScanner = null;
	/**
	 * Non-null once showResultPage has added the result page; onViewCreated removes it and sets it
	 * back to null, so a later boost can add a new one.
	 */
	ResultFragment resultFragment = null;
	/**
	 * Counts two readiness events: the card animation ending in showScanResult and
	 * onMemoryBoosted. Boosting may start only once it equals 2. Reset as each new view scans.
	 */
	private int readyCount = 0;
	/**
	 * Set when boosting starts and cleared in showResultPage; read through isBoosting.
	 */
	private boolean boosting = false;
	private boolean boostFinished;
	private long lastSeen = 0;
	/**
	 * Collects items as they are unchecked in updateBoostedSize and skips ones already present;
	 * checking an item again does not remove it.
	 */
	List<ProcessItem> selectedItems = new ArrayList<ProcessItem>();
	/**
	 * Running total of checked memory while the user chooses, replaced by the reported amount in
	 * onMemoryBoosted, and handed to the result page.
	 */
	long boostedMemory = 0;

	public boolean isBoosting() {
		return boosting;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((BoosterMainActivity) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_boost_main, container, false);
		// The card controller holds the list of process items; this fragment only reads it back
		// through getItems and getCardAnimators.
		cardController = new BoostCardController(view);
		cardController.setScanListener(this);
		instruPanel = (InstruPanelView) view.findViewById(R.id.instru_panel);
		instruPanel.setOnClickListener(this);
		cupView = view.findViewById(R.id.iv_cup);
		linearGroup = view.findViewById(R.id.linear_group);
		cvBlue = view.findViewById(R.id.cv_blue);
		cvGrey = view.findViewById(R.id.cv_grey);
		bottomButton = (Button) view.findViewById(R.id.bottom_button);
		appNumsText = (FontTextView) view.findViewById(R.id.ftv_app_nums);
		boostViews.add(view.findViewById(R.id.ftv_app_nums));
		boostViews.add(view.findViewById(R.id.ftv_boost_hint));
		boostViews.add(view.findViewById(R.id.ftv_sign_apps));
		// The bottom button fades together with the hint texts, so it goes into boostViews.
		boostViews.add(bottomButton);
		bottomButton.setOnClickListener(this);
		boostTxt = (TextView) view.findViewById(R.id.ftv_boost_txt);

		// Must exist before onViewCreated, which asks it for protected time.
		boostScanner = new BoostScanner(activity, this, this);
		settingsView = view.findViewById(R.id.settings);

		// 标题部分
		titleLayout = view.findViewById(R.id.clean_main_title);
		// The id comes from the ads library's R class, so the title layout must contain a view
		// with that id.
		titleText = (TextView) titleLayout.findViewById(com.facebook.ads.R.id.title);
		titleText.setText(R.string.memory_boost);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity.currentFragment instanceof ResultFragment) {
			return;
		}
	}

	private void resetState() {
	}

	/**
	 * Used when there is nothing to boost. It resets the dial to 0 and moves it to full over 1000
	 * ms after a 200 ms delay, then runs the same flip and scale sequence as a boost, which ends
	 * on the result page.
	 */
	private void playEntryAnimation() {
		resetState();
		instruPanel.setInstrumentPercent(0f);
		// 先播放表盘移动的动画
		ValueAnimator cupAnim = ValueAnimator.ofFloat(instruPanel.getInstrumentPercent(), 1f);
		cupAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				instruPanel.setInstrumentPercent((Float) animation.getAnimatedValue());
			}
		});

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(cupAnim);
		animSet.setDuration(1000);
		animSet.setStartDelay(200);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 播放翻转动画
				playFlipAnimation();
			}
		});
		animSet.start();
	}

	/**
	 * Starts two sets at once. The first is a 400 ms cross-fade of boostViews into boostTxt. The
	 * second is a 500 ms set, delayed 200 ms, that moves the dial from its scanned value to full
	 * together with the card controller's animators. Only the end of the second set starts the
	 * flip.
	 */
	private void playFadeOutAnimation() {
		ValueAnimator alphaOutAnim = ValueAnimator.ofFloat(1f, 0);
		alphaOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				for (View v : boostViews) {
					v.setAlpha((Float) animation.getAnimatedValue());
				}
			}
		});
		ValueAnimator alphaInAnim = ValueAnimator.ofFloat(0, 1f);
		alphaInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				boostTxt.setAlpha((Float) animation.getAnimatedValue());
			}
		});

		alphaAnimSet = new AnimatorSet();
		alphaAnimSet.playTogether(alphaOutAnim, alphaInAnim);
		alphaAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				boostTxt.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Invisible views take no clicks, so the faded button cannot be pressed again;
				// resetViews shows these views again.
				for (View v : boostViews) {
					v.setVisibility(View.INVISIBLE);
				}
				boostTxt.setVisibility(View.VISIBLE);
			}
		});
		alphaAnimSet.setDuration(400);
		alphaAnimSet.start();

		// Starts from the scanned ratio, for example 0.75, so the dial rises back to 1.
		ValueAnimator cupAnim = ValueAnimator.ofFloat(instruPanel.getInstrumentPercent(), 1f);
		cupAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				instruPanel.setInstrumentPercent((Float) animation.getAnimatedValue());
			}
		});

		instruAnimSet = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<Animator>();
		animators.add(cupAnim);
		animators.addAll(cardController.getCardAnimators());
		instruAnimSet.playTogether(animators);
		instruAnimSet.setDuration(500);
		instruAnimSet.setStartDelay(200);
		instruAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 播放翻转动画
				playFlipAnimation();
			}
		});
		instruAnimSet.start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (instruAnimSet != null && instruAnimSet.isRunning()) {
			instruAnimSet.cancel();
		}
		if (alphaAnimSet != null && alphaAnimSet.isRunning()) {
			alphaAnimSet.cancel();
		}
		if (animation != null) {
			animation.cancel();
		}
	}

	/**
	 * 统计已选中需要加速的应用内存总量
	 * 
	 * @param item
	 *            the item that been checked
	 */
	@Override
	public void updateBoostedSize(ProcessItem item) {
		// Null is ignored. Checking adds the item's memory and unchecking subtracts it; for
		// example, a total of 300 with a 120 item unchecked gives 180.
		if (item != null) {
			if (item.checked) {
				boostedMemory += item.memory;
			} else {
				boostedMemory -= item.memory;
				if (selectedItems != null && !selectedItems.contains(item)) {
					selectedItems.add(item);
				}
			}

			// With no items the total resets, so a later check starts from zero.
			if (CheckUtils.isEmpty(cardController.getItems())) {
				boostedMemory = 0;
				bottomButton.setText(getResources().getString(R.string.boosted_none));
			} else {
				// Unchecking every app shows 0; the total can fall below it, as the first total is
				// rounded down to whole MB.
				String memory = SizeFormatter.format(Math.max(boostedMemory, 0), true);
				// 更新底部按钮的显示
				bottomButton.setText(Html.fromHtml(getResources().getString(R.string.boosted, memory)));
			}
		}
	}

	/**
	 * cvBlue grows from its own size to 5 times over 500 ms. cvGrey grows from 0.01 to 5 times
	 * over 400 ms, starting 200 ms later. Both scale about their centres, so grey ends at 600 ms,
	 * after blue.
	 */
	void playScaleAnimation() {
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 5f, 1f, 5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		cvBlue.startAnimation(scaleAnim);
		cvBlue.setVisibility(View.VISIBLE);

		scaleAnim = new ScaleAnimation(0.01f, 5f, 0.01f, 5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnim.setDuration(400);
		scaleAnim.setStartOffset(200);
		cvGrey.startAnimation(scaleAnim);
		// The end of the grey circle, not the blue one, opens the result page.
		scaleAnim.setAnimationListener(new EmptyAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
				cvGrey.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showResultPage();
				// Posted so the reset runs on a later pass of the main thread instead of inside
				// the animation callback.
				cvBlue.post(new Runnable() {

					@Override
					public void run() {
						resetViews();
					}
				});
			}
		});
	}

	/**
	 * Runs at most one result transaction, and none while the activity shows a restored one. The
	 * bundle keys must match what ResultFragment reads. Setting currentFragment makes onResume
	 * return early.
	 */
	public void showResultPage() {
		if (isFragmentGone() || activity.currentFragment instanceof ResultFragment) {
			return;
		}
		boostFinished = true;
		boosting = false;
		activity.onBoostFinished();
		if (settingsView != null) {
			settingsView.setOnClickListener(null);
		}
		if (resultFragment == null) {

			TransactionWrapper tw = activity.getBoostFragmentManager().beginTransaction();
			resultFragment = new ResultFragment();
			activity.currentFragment = resultFragment;
			Bundle data = new Bundle();
			data.putBoolean("protected_time", protectedTime);
			data.putLong("boost_memory", boostedMemory);
			resultFragment.setArguments(data);
			tw.add(R.id.container, resultFragment);
			tw.commit();
		}

	}

	/**
	 * True when there is no activity, the activity is finishing, or the fragment is detached or
	 * not added; late callbacks use it to do nothing.
	 */
	private boolean isFragmentGone() {
		return activity == null || activity.isFinishing() || isDetached() || !isAdded();
	}

	/**
	 * Puts every animated view back to its state before the boost: the text group shown and
	 * unrotated, the cup and circles hidden, boostTxt hidden, and boostViews opaque.
	 */
	public void resetViews() {
		linearGroup.setVisibility(View.VISIBLE);
		linearGroup.setRotationY(0);
		linearGroup.setAlpha(1);
		cupView.setVisibility(View.INVISIBLE);
		cupView.setRotationY(0);
		cvBlue.setVisibility(View.INVISIBLE);
		cvGrey.setVisibility(View.INVISIBLE);
		cvBlue.setRotationY(0);
		cvGrey.setRotationY(0);
		boostTxt.setVisibility(View.INVISIBLE);
		for (View v : boostViews) {
			v.setVisibility(View.VISIBLE);
			v.setAlpha(1);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Coming back to this view after a boost removes the old result page.
		// commitAllowingStateLoss lets the removal run even after state was saved, and pointing
		// currentFragment here lets showResultPage add a new page.
		if (resultFragment != null) {
			getFragmentManager().beginTransaction().remove(resultFragment).commitAllowingStateLoss();
			resultFragment = null;
			activity.currentFragment = this;
		}
		readyCount = 0;
		// In protected time no scan runs, and the entry animation leads straight to the result
		// page.
		protectedTime = boostScanner.isProtectedTime();
		if (!protectedTime) {
			boostScanner.startScan();
		} else {
			// 显示入场动画即可
			playEntryAnimation();
		}
		boostTxt.setVisibility(protectedTime ? View.VISIBLE : View.INVISIBLE);
		for (View v : boostViews) {
			v.setVisibility(protectedTime ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * After 300 ms, the text group turns from 0 to -150 degrees while fading out. At the same
	 * moment the cup and blue circle turn from 180 to 0 degrees, with their fades delayed another
	 * 200 ms. All of these take 400 ms.
	 */
	void playFlipAnimation() {
		if (isFragmentGone()) {
			return;
		}
		DisplayMetrics displayMetrics;
		// getResources throws IllegalStateException when the fragment is not attached, so the
		// application's resources supply the metrics instead.
		try {
			displayMetrics = getResources().getDisplayMetrics();
		} catch (IllegalStateException e) {
			displayMetrics = DCApp.getInstance().getResources().getDisplayMetrics();
		}
		int screenHeight = displayMetrics.heightPixels;

		// Scaling the camera distance by density and screen height keeps the 3D turn's perspective
		// mild; for example, density 3 and height 1920 give 23040.
		linearGroup.setCameraDistance(4.0f * displayMetrics.density * screenHeight);

		ObjectAnimator outFlipperAnim = ObjectAnimator.ofFloat(linearGroup, "rotationY", 0, -150);
		ObjectAnimator outAlphaAnim = ObjectAnimator.ofFloat(linearGroup, "alpha", 1, 0);
		AnimatorSet outAnimSet = new AnimatorSet();
		outAnimSet.playTogether(outFlipperAnim, outAlphaAnim);
		outAnimSet.setDuration(400);
		outAnimSet.setStartDelay(300);
		outAnimSet.start();

		ObjectAnimator inFlipperAnim = ObjectAnimator.ofFloat(cupView, "rotationY", 180, 0);
		ObjectAnimator inAlphaAnim = ObjectAnimator.ofFloat(cupView, "alpha", 0, 1);
		ObjectAnimator bgFlipAnim = ObjectAnimator.ofFloat(cvBlue, "rotationY", 180, 0);
		ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(cvBlue, "alpha", 0, 1);

		inAlphaAnim.setStartDelay(200);
		bgAlphaAnim.setStartDelay(200);

		AnimatorSet inAnimSet = new AnimatorSet();
		inAnimSet.playTogether(inFlipperAnim, inAlphaAnim, bgAlphaAnim, bgFlipAnim);
		inAnimSet.setDuration(400);
		inAnimSet.setStartDelay(300);
		inAnimSet.start();

		// The cup and blue circle are made visible at alpha 0, so they appear only through the
		// fade.
		cupView.setVisibility(View.VISIBLE);
		cupView.setAlpha(0);
		cvBlue.setVisibility(View.VISIBLE);
		cvBlue.setAlpha(0);

		// When the turn ends, the group's rotation is reset for the next run and the scale step
		// takes over.
		inAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				linearGroup.setRotationY(0);
				linearGroup.setVisibility(View.VISIBLE);
				playScaleAnimation();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_button:
			ResultCardManager.refreshAd(DCApp.getInstance(), PageType.OUTER_FUNC);
			// Clearing clickable blocks a second tap and marks the request, so whichever readiness
			// callback arrives last starts the boost.
			bottomButton.setClickable(false); // Disable clicking

			// A count of 1 means the card animation or onMemoryBoosted is still pending; that
			// later callback then sees the cleared flag and begins.
			if (readyCount == 2) {
				beginBoosting();
			}
			resetState();
			AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("bfk", "bbc");
			break;
		default:
			break;
		}

	}

	/**
	 * Starts the visual sequence and the boost together; startBoost receives the card controller's
	 * items.
	 */
	private void beginBoosting() {
		if (!isDetached()) {
			boosting = true;
			playFadeOutAnimation();
			boostScanner.startBoost(cardController.getItems());
		}
	}

	@Override
	public void showScanResult(List<ProcessItem> list, float used, float total) {
		// An empty list means nothing to boost: the current time is stored as the last boost, and
		// the screen switches to the protected layout and the entry animation.
		if (CheckUtils.isEmpty(list)) {
			TimeUtils.setLastBoostTime(System.currentTimeMillis());
			boostTxt.setVisibility(View.VISIBLE);
			protectedTime = true;
			boostTxt.setVisibility(protectedTime ? View.VISIBLE : View.INVISIBLE);
			for (View v : boostViews) {
				v.setVisibility(protectedTime ? View.INVISIBLE : View.VISIBLE);
			}
			playEntryAnimation();
		} else {
			// 刷新表盘和卡片
			// 先播放表盘移动的动画
			ValueAnimator cupAnim = ValueAnimator.ofFloat(1f, used / total);
			cupAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					instruPanel.setInstrumentPercent((Float) animation.getAnimatedValue());
				}
			});

			// 播放数字动画
			ValueAnimator valueAnim = ValueAnimator.ofInt(0, list.size());
			valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					appNumsText.setText(String.valueOf(animation.getAnimatedValue()));
				}
			});

			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(cupAnim, valueAnim);
			animSet.setDuration(600);
			animSet.start();

			cardController.setItems(list);
			// A listener is added on every non-empty scan; when the card animation ends it adds
			// one of the two readiness events.
			cardController.addAnimationListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					++readyCount;
					if (readyCount == 2 && !bottomButton.isClickable()) {
						beginBoosting();
					}
				}
			});
		}
	}

	@Override
	public void onMemoryBoosted(final int releasedMemory) {
		if (isFragmentGone()) {
			return;
		}
		// Replaces the running total with the amount reported here, which is what the result page
		// later receives.
		boostedMemory = releasedMemory;
		String memory = SizeFormatter.format(boostedMemory, true);
		String string;
		// Same fallback to application resources as in playFlipAnimation.
		try {
			string = getResources().getString(R.string.boosted, memory);
		} catch (IllegalStateException e) {
			string = DCApp.getInstance().getResources().getString(R.string.boosted, memory);
		}
		bottomButton.setText(Html.fromHtml(string));

		AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("bfk", "bs");

		cardController.showCards();

		// This is the second readiness event; boosting begins here only if the card animation has
		// also ended and the button was already clicked.
		readyCount++;
		if (readyCount == 2 && !bottomButton.isClickable()) {
			beginBoosting();
		}
	}

	/**
	 * Releases the scanner created in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		boostScanner.release();
	}

	/**
	 * No-op Animation.AnimationListener, so callers override only the callbacks they need;
	 * ResultFragment uses it too.
	 */
	static class EmptyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}
}
