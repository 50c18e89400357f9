/*
 * Floating label that shows the hovered Ressort's name beside the sidebar. The sidebar moves it by
 * setting its top margin through moveToY and sets the text through bindCircle; moveToCircle
 * instead slides it with a short translate animation from its last position. Hiding it also hides
 * both children and resets the remembered position.
 */
package at.cysaro.mobil.renderer.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;

public class RessortSidebarIndicator extends RelativeLayout implements AnimationListener {
	String text = "";
	ImageView ivBackground;
	TextView tvText;
	/**
	 * Minus one marks that no position has been shown since the indicator was last hidden.
	 */
	int lastTopPosition = -1;
	int newTopPosition = 0;

	public RessortSidebarIndicator(Context context) {
		super(context);
		initialize();
	}
	
	public RessortSidebarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public RessortSidebarIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize(){
		ivBackground = new ImageView(getContext());
		ivBackground.setBackgroundResource(R.drawable.categoryindicator);
		ivBackground.setAdjustViewBounds(true);
		addView(ivBackground);
		tvText = new TextView(getContext());
		tvText.setTextColor(Color.WHITE);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		p.addRule(ALIGN_PARENT_LEFT);
		tvText.setLayoutParams(p);
		// p is the object the text view already holds, so this margin still takes effect.
		p.leftMargin = (int) Helper.convertDipToPixels(getContext(), 3);
		addView(tvText);
		setVisibility(INVISIBLE);
	}

	void moveToCircle(RessortCircle circle) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		setLabelText(circle.getRessort().getLabel());

		// Centers the indicator on the circle: a circle at top 100 with height 40 and an indicator
		// 30 tall gives 100 + 20 - 15 = 105.
		newTopPosition = circle.getTop()+(circle.getHeight()/2)-(this.getHeight()/2);
		this.clearAnimation();

		// init pos
		if (lastTopPosition == -1) {
			// After hiding, the first move starts and ends at the same spot, so the indicator
			// appears without sliding.
			lastTopPosition = newTopPosition;
		}

		this.startAnimation(getIndicatorMovementAnimation());
		
		// finished
		lastTopPosition = newTopPosition;
	}
	
	public void moveToY(float y){
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		MarginLayoutParams lp = (MarginLayoutParams)getLayoutParams();
		// Requires the parent to supply MarginLayoutParams; the Y becomes the top margin.
		lp.setMargins(0, (int)y, 0, 0);
		setLayoutParams(lp);					
	}

	public void bindCircle(RessortCircle circle) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		setLabelText(circle.getRessort().getLabel());
	}

	TranslateAnimation getIndicatorMovementAnimation() {
		TranslateAnimation tAnim = new TranslateAnimation(0, 0,
				lastTopPosition, newTopPosition);
		tAnim.setDuration(40);
		// Fill-after keeps the indicator at the end offset once the 40 ms slide finishes.
		tAnim.setFillAfter(true);
		tAnim.setAnimationListener(this);
		return tAnim;
	}

	AlphaAnimation getIndicatorFadeInAnimation() {
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setFillAfter(true);
		fadeIn.setDuration(60);
		return fadeIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public String getLabelText() {
		return text;
	}

	public void setLabelText(String value) {
		this.text = value;
		this.tvText.setText(text);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		tvText.setVisibility(visibility);
		ivBackground.setVisibility(visibility);
		if (visibility != View.VISIBLE) {
			lastTopPosition = -1;
		}
	}
	
}
