/*
 * Runs a three-page intro in which each page has text, background and people images that slide in
 * one after another, while a shared background image, imgv_bg, shifts up by mSize pixels per page.
 * mCurrentItem (0 to 2) is the page index shared by the next button, the touch handler and both
 * Handlers. The button advances through a stepped scroll driven by handler, while a swipe of more
 * than 100 pixels changes the page at once and snaps the background. Leaving the last page, by
 * button or by upward swipe, finishes the screen with RESULT_OK.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortavel.base.BaseActivity;
import com.dortavel.service.AppContext;
import com.dortavel.util.PreferenceHelper;

public class WelcomeActivity extends BaseActivity {
	// 控件
	private ImageButton imgbtn_next;	
	/**
	 * Each page owns three image views (text, bg, people), which AnimHandler reveals in that order
	 * and the Gone methods hide together.
	 */
	ImageView imgv_bg,imgv_glide_one_text,imgv_glide_one_bg,imgv_glide_one_people;
	ImageView imgv_glide_two_text,imgv_glide_two_bg,imgv_glide_two_people;
	ImageView imgv_glide_three_text,imgv_glide_three_bg,imgv_glide_three_people;
	 
	
	Handler handler,AnimHandler;
	
	DisplayMetrics dm;
	//当前的图片位置
	int mCurrentItem,mSize;
	// 手指的位置
	float old_y = 0, new_y = 0,OffsetY = 0;
	
	/**
	 * animation1 to 3 slide views in and are shared by all three pages; 4 to 6 exit upward when
	 * moving forward, and 7 to 9 exit downward when moving back.
	 */
	Animation animation1,animation2,animation3,animation4,animation5,animation6,
	animation7,animation8,animation9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initUI();
		
		// Writes the current AppContext.versionCode every time this screen is created.
		PreferenceHelper sp = new PreferenceHelper(getApplicationContext(),"dk_Version");
		sp.putString("version", AppContext.versionCode+"");
	}

	/**
	 * 初始化UI
	 */
	void initUI() {
		imgv_bg = (ImageView)findViewById(R.id.imgv_bg);
		
		imgbtn_next = (ImageButton) findViewById(R.id.imgbtn_next);

		imgv_glide_one_text = (ImageView)findViewById(R.id.imgv_glide_one_text);
		imgv_glide_one_bg = (ImageView)findViewById(R.id.imgv_glide_one_bg);
		imgv_glide_one_people = (ImageView)findViewById(R.id.imgv_glide_one_people);
		
		imgv_glide_two_text = (ImageView)findViewById(R.id.imgv_glide_two_text);
		imgv_glide_two_bg = (ImageView)findViewById(R.id.imgv_glide_two_bg);
		imgv_glide_two_people = (ImageView)findViewById(R.id.imgv_glide_two_people);
		
		imgv_glide_three_text = (ImageView)findViewById(R.id.imgv_glide_three_text);
		imgv_glide_three_bg = (ImageView)findViewById(R.id.imgv_glide_three_bg);
		imgv_glide_three_people = (ImageView)findViewById(R.id.imgv_glide_three_people);
		
		dm = this.getResources().getDisplayMetrics();		
		// One page of background travel is 12% of the screen height: on a 1920px tall screen mSize
		// is 230, so page 2 rests at setY(-460).
		mSize = (int) (dm.heightPixels * 0.12f);
		mCurrentItem = 0;
		
		imgbtn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while a stepped scroll is queued, so a second tap cannot start
				// a second scroll or skip a page.
				if (isScrolling())
					return;
				switch (mCurrentItem) {
				case 0:
					// The button path does not change mCurrentItem here; handler message 1
					// increments it once the scroll finishes.
					drawBGImage();
					GoneOneAnim();
					showTwoAnim();
					break;
				case 1:
					drawBGImage();
					GoneTwoAnim(1);
					showThreeAnim();
					break;
				case 2:
					ShowActivity();
					break;
				default:
					break;
				}								
			}
		});
		
		// Drives the button scroll: message 0 moves the background by a fraction of a page and
		// re-queues itself through drawBGImage, and message 1 ends the scroll.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// OffsetY / 50 is the fraction of a page already scrolled: starting at 0 and
					// growing by 3, it reaches 48 (0.96 of a page) on the 17th step, after which
					// drawBGImage switches to message 1.
					imgv_bg.setY(-(mCurrentItem + OffsetY / 50) * mSize);
					OffsetY += 3;
					drawBGImage();
					break;
				case 1: //播完动画了切换下一张
					OffsetY = 0;
					mCurrentItem ++;
					imgv_bg.setY(-(mCurrentItem) * mSize);						
					break;
				default:
					break;
				}
			}
		};
		
		animation1 = AnimationUtils.loadAnimation(this,R.anim.anim_in);
		animation2 = AnimationUtils.loadAnimation(this,R.anim.anim_in);
		animation3 = AnimationUtils.loadAnimation(this,R.anim.anim_in);
		
		animation4 = AnimationUtils.loadAnimation(this,R.anim.anim_out_top);
		animation5 = AnimationUtils.loadAnimation(this,R.anim.anim_out_top);
		animation6 = AnimationUtils.loadAnimation(this,R.anim.anim_out_top);
		
		animation7 = AnimationUtils.loadAnimation(this,R.anim.anim_out_bottom);
		animation8 = AnimationUtils.loadAnimation(this,R.anim.anim_out_bottom);
		animation9 = AnimationUtils.loadAnimation(this,R.anim.anim_out_bottom);
		
		// Each reveal chain shows and animates the text, then the bg 100ms later, then the people
		// 100ms after that: messages 0-2 for page one, 3-5 for page two and 6-8 for page three.
		AnimHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);				
				switch (msg.what) {
				case 0:
					imgv_glide_one_text.setVisibility(View.VISIBLE);
					imgv_glide_one_text.startAnimation(animation1);
					AnimHandler.sendEmptyMessageDelayed(1, 100);
					break;
				case 1:	
					imgv_glide_one_bg.setVisibility(View.VISIBLE);
					imgv_glide_one_bg.startAnimation(animation2);						
					AnimHandler.sendEmptyMessageDelayed(2, 100);
					break;
				case 2:						
					imgv_glide_one_people.setVisibility(View.VISIBLE);
					imgv_glide_one_people.startAnimation(animation3);				
					break;			
				case 3:
					imgv_glide_two_text.setVisibility(View.VISIBLE);
					imgv_glide_two_text.startAnimation(animation1);
					AnimHandler.sendEmptyMessageDelayed(4, 100);
					break;
				case 4:	
					imgv_glide_two_bg.setVisibility(View.VISIBLE);
					imgv_glide_two_bg.startAnimation(animation2);						
					AnimHandler.sendEmptyMessageDelayed(5, 100);
					break;
				case 5:						
					imgv_glide_two_people.setVisibility(View.VISIBLE);
					imgv_glide_two_people.startAnimation(animation3);				
					break;		
				case 6:
					imgv_glide_three_text.setVisibility(View.VISIBLE);
					imgv_glide_three_text.startAnimation(animation1);
					AnimHandler.sendEmptyMessageDelayed(7, 100);
					break;
				case 7:	
					imgv_glide_three_bg.setVisibility(View.VISIBLE);
					imgv_glide_three_bg.startAnimation(animation2);						
					AnimHandler.sendEmptyMessageDelayed(8, 100);
					break;
				case 8:						
					imgv_glide_three_people.setVisibility(View.VISIBLE);
					imgv_glide_three_people.startAnimation(animation3);				
					break;	
				default:
					break;
				}
			}
		};
		
		AnimHandler.sendEmptyMessageDelayed(0, 500);
	}		
	
	// 滑动切换图片的参数存储(old:按下时的位置  new:放手时的位置,OffsetY偏移量)
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();
		// While a button scroll runs, every event except ACTION_DOWN is consumed and ignored;
		// ACTION_DOWN still records old_y.
		if (action != MotionEvent.ACTION_DOWN && isScrolling())
			return true;
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 按下事件
			old_y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: // 滑动事件
			//第一页和向下滑动或最后一页和向上滑动时,禁止跟手动画
			if ((event.getY() - old_y < 0 && mCurrentItem == 2)
					|| (event.getY() - old_y > 0 && mCurrentItem == 0)) 
			{
				
			} else 
			{
				// The drag is converted to a fraction of the screen height: dragging up 384px on a
				// 1920px screen gives 0.2, so on page 1 the background follows to -(1.2 * mSize).
				float distance = (old_y - event.getY()) / dm.heightPixels;
				if (distance != 0)
					imgv_bg.setY(-(mCurrentItem + distance) * mSize);
			}
			break;
		case MotionEvent.ACTION_UP: // 放手
			new_y = event.getY();
			if (new_y - old_y < 0) {// 向上滑动
				// Releases shorter than 100px in either direction keep the current page.
				if (old_y - new_y > 100) { // 向上滑动动画
					switch (mCurrentItem) { // 计算当前页面的位置
					case 0:
						// Unlike the button path, a swipe increments mCurrentItem immediately, and
						// the background is snapped rather than stepped.
						mCurrentItem++;
						GoneOneAnim();
						showTwoAnim();
						break;
					case 1:
						mCurrentItem++;
						GoneTwoAnim(1);
						showThreeAnim();
						break;
					case 2:
						ShowActivity();
						break;
					default:
						break;
					}
				} 
			}
			if (new_y - old_y > 0) {// 向下滑动
				if (new_y - old_y > 100) { // 向下滑动动画
					switch (mCurrentItem) { // 计算当前页面的位置
					case 1:
						mCurrentItem--;
						GoneTwoAnim(2);
						showOneAnim();
						break;
					case 2:
						mCurrentItem--;
						GoneThreeAnim();
						showTwoAnim();
						break;
					default:
						break;
					}
				} 
			}
			// Runs after every release, so a short or blocked drag returns the background to the
			// current page's resting position.
			imgv_bg.setY(-mCurrentItem * mSize);
			break;
		default:
			break;
		}
		return true;
	}
	
	private boolean isScrolling()
	{
		// A scroll counts as running while either message is queued; each handled step queues the
		// next through drawBGImage before returning, so the check stays true between steps.
		return handler.hasMessages(0) || handler.hasMessages(1);
	}
	
	//拖动动画的切换
	void drawBGImage()
	{
		if ((OffsetY ) < 50) 
		{
			handler.sendEmptyMessage(0);
		} 
		else
		{
			handler.sendEmptyMessage(1);
		}
	}
	
	void showOneAnim()
	{
		imgbtn_next.setImageResource(R.drawable.ic_glide_one);
		AnimHandler.sendEmptyMessage(0);
	}
	
	void showTwoAnim()
	{
		imgbtn_next.setImageResource(R.drawable.ic_glide_two);
		AnimHandler.sendEmptyMessage(3);
	}
	
	void showThreeAnim()
	{
		imgbtn_next.setImageResource(R.drawable.ic_glide_three);
		AnimHandler.sendEmptyMessage(6);
	}
		
	void GoneOneAnim()
	{		
		// The views are set GONE right after their exit animations start; a parent still draws a
		// child that has an animation, so the exit plays out.
		imgv_glide_one_text.startAnimation(animation4);
		imgv_glide_one_bg.startAnimation(animation5);
		imgv_glide_one_people.startAnimation(animation6);
		
		imgv_glide_one_text.setVisibility(View.GONE);
		imgv_glide_one_bg.setVisibility(View.GONE);
		imgv_glide_one_people.setVisibility(View.GONE);
	}
	
	/**
	 * i selects the exit direction: 1 slides page two out upward when going forward to page three,
	 * and any other value slides it out downward when going back to page one.
	 */
	void GoneTwoAnim(int i)
	{	
		if(i==1){
			imgv_glide_two_text.startAnimation(animation4);
			imgv_glide_two_bg.startAnimation(animation5);
			imgv_glide_two_people.startAnimation(animation6);
		}else{
			imgv_glide_two_text.startAnimation(animation7);
			imgv_glide_two_bg.startAnimation(animation8);
			imgv_glide_two_people.startAnimation(animation9);
		}
		
		imgv_glide_two_text.setVisibility(View.GONE);
		imgv_glide_two_bg.setVisibility(View.GONE);
		imgv_glide_two_people.setVisibility(View.GONE);
	}
	
	void GoneThreeAnim()
	{	
		imgv_glide_three_text.startAnimation(animation7);
		imgv_glide_three_bg.startAnimation(animation8);
		imgv_glide_three_people.startAnimation(animation9);
		
		imgv_glide_three_text.setVisibility(View.GONE);
		imgv_glide_three_bg.setVisibility(View.GONE);
		imgv_glide_three_people.setVisibility(View.GONE);
	}
	
	void ShowActivity()
	{
		// The result is set before finish so the calling screen receives RESULT_OK; the transition
		// override after finish replaces the default exit animation.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out_top);				
	}
}
