/*
 * Shows the outcome of a boost, either a fully boosted message or the released amount, read from
 * the arguments that BoostFragment.showResultPage sets. It fades in the title and text; after a
 * second it moves the text up and fades it out along with the cup image. When that move ends it
 * opens a ResultPage inside group_parent. ResultGate is checked on creation: onResultReady runs if
 * the gate is ready, and otherwise a show is requested.
 */
package gallalix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.duapps.resultcard.ui.ResultPage;
import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.DCApp;

/**
 * 结果展示界面
 * 
 * 
 */
public class ResultFragment extends BaseBoostFragment {

	private TextView releaseText, titleText;
	private View settingLayout;
	private View titleLayout, cupView;
	/**
	 * Read from the boost_memory argument and used only to build the released text.
	 */
	long boostMemory = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container does not supply layout params for the
		// root's layout_ attributes.
		View view = inflater.inflate(R.layout.fragment_boost_result, null);
		releaseText = (TextView) view.findViewById(R.id.tv_release);
		// 标题部分
		titleLayout = view.findViewById(R.id.clean_main_title);
		titleText = (TextView) view.findViewById(com.facebook.ads.R.id.title);
		cupView = view.findViewById(R.id.iv_cup);
		titleText.setTextColor(Color.WHITE);
		titleText.setText(R.string.booster_title);
		titleLayout.setVisibility(View.INVISIBLE);

		settingLayout = view.findViewById(R.id.setting_layout);
		settingLayout.setOnClickListener(null);
		settingLayout.setVisibility(View.GONE);

		// getArguments is null when the fragment is created without a bundle, which would throw
		// here; the keys must match those BoostFragment writes.
		boostMemory = getArguments().getLong("boost_memory");
		boolean protectedTime = getArguments().getBoolean("protected_time");
		if (protectedTime) {
			releaseText.setText(R.string.fully_boosted);
		} else {
			// 设置释放内存的显示
			String[] memParts = SizeFormatter.formatSplit(boostMemory);
			SpannableString ss = new SpannableString(memParts[0]);
			ss.setSpan(new RelativeSizeSpan(1.244898f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor
                        (R.color.release_memory_txt)),
                    0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			releaseText.append(ss);
			ss = new SpannableString(memParts[1]);
			ss.setSpan(new RelativeSizeSpan(1.1632653f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			releaseText.append(" ");
			releaseText.append(ss);
			releaseText.append("\n");
			releaseText.append(getString(R.string.released));
		}

		if (ResultGate.isReady()) {
			onResultReady();
		} else {
			ResultGate.requestShow();
		}

		// 播放结果展示动画
		playResultAnimation(protectedTime);
		return view;
	}

	private void onResultReady() {
	}

	/**
	 * fadeInAnim is shared by the title and the text, so one listener on it drives the rest of the
	 * sequence once the 300 ms fade ends.
	 */
	void playResultAnimation(final boolean protectedTime) {
		final AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
		fadeInAnim.setDuration(300);
		releaseText.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.startAnimation(fadeInAnim);
		releaseText.startAnimation(fadeInAnim);
		fadeInAnim.setAnimationListener(new BoostFragment.EmptyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				AlphaAnimation cupFadeOut = new AlphaAnimation(1, 0);
				cupFadeOut.setFillAfter(true);
				cupFadeOut.setDuration(400);
				TranslateAnimation animReleaseTextMove;
				// RELATIVE_TO_SELF values are multiples of the text's own height, so -5 moves it
				// up five heights and -3 moves it up three.
				if (protectedTime) {
					animReleaseTextMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -5f);
				} else {
					animReleaseTextMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -3f);
				}
				animReleaseTextMove.setFillAfter(true);
				animReleaseTextMove.setDuration(800);
				// The move and the fade-out both wait 1000 ms and run for 800 ms, so they end
				// together; only the move's listener opens the result page.
				animReleaseTextMove.setStartOffset(1000);
				animReleaseTextMove.setAnimationListener(new BoostFragment.EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// The move can end after the activity has gone, in which case nothing is
						// shown.
						if (CheckUtils.isActivityGone(getActivity())) {
							return;
						}
						ResultPage.newBuilder(getActivity())
								.setContainerId(R.id.group_parent)
								.setStyle(
										new ResultPage.StyleBuilder()
												.setBackground(
														new ColorDrawable(getResources().getColor(R.color.cup_bg_grey))).build())
								.setProvider(new ResultPage.MetaDataProvider("m_func", PageType.OUTER_FUNC)).show();

						ResultPage.show(getActivity());

						AnalyticsHelper.getInstance(DCApp.getInstance()).logEvent("rpk", "rpfb");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				// Clears the finished fade-in before the new set is attached.
				releaseText.clearAnimation();
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation animTvOut = new AlphaAnimation(1, 0);
				animTvOut.setStartOffset(1000);
				animTvOut.setFillAfter(true);
				animTvOut.setDuration(800);
				animSet.addAnimation(animReleaseTextMove);
				animSet.addAnimation(animTvOut);
				cupFadeOut.setStartOffset(1000);
				// fillAfter keeps the text moved and transparent, and the cup faded, after the
				// animations finish.
				animSet.setFillAfter(true);
				releaseText.setAnimation(animSet);

				cupView.setAnimation(cupFadeOut);
			}
		});
	}
}
