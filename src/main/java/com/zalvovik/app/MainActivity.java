/*
 * Main editor screen. onCreate builds a four-page ViewPager whose bottom nav items widen and
 * highlight for the selected page, finds the preview page's views, writes an analysis HTML file,
 * and sets up a bottom sheet of edit controls that fades in as it slides up. When window focus
 * changes, a MyWeb WebView is created once inside the preview layout and loads that file. Views
 * declared with android:onClick land in clickBox, which resizes the preview, opens drawers or
 * changes pages. onCreate must run first, since it finds mylayout and writes the HTML that
 * onWindowFocusChanged uses.
 */
package com.zalvovik.app;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalvovik.app.GuzViews.MeiZi;

public class MainActivity extends AppCompatActivity {
	
	private LinearLayout ctrlCut,ctrlCopy,ctrlPaste,ctrlNull,ctrlDel,
	add,addChild,addUp,addDown,addMore,addParent,type,attr,event,style,closeFill,
	js,xposed,move,analyze,debug,book,drawerLayoutLeft;
	private RelativeLayout main;
	private LinearLayout mylayout,navRun,navHome,navWebsite,navHill,navTools;
	private NestedScrollView designBottomSheet;
	BottomSheetBehavior bottomSheetBehavior;
	private TextView preTitle,preKeywords,preDescription,navHomeText,navWebsiteText,navHillText,navToolsText;
	/**
	 * Passed to requestPermissions with request code 1. The request is asynchronous, so the rest
	 * of onCreate, including the file write, runs before the user answers.
	 */
	String[] permiss={
			Manifest.permission.INTERNET,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};
	private ImageView ctrlFill;
	GuzTools guzTools;
	private LinearLayout sqTheme,sqCode,sqFolder,sqLayout,btCtrl;
	private DrawerLayout drawerLayout;
	private ViewPager myview;
	private MyWeb myWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		guzTools=new GuzTools(this);
		ActivityCompat.requestPermissions(this, permiss,1);
		// setStatusBarColor is only called on Lollipop (API 21) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			guzTools.setStatusBarColor("#353f49");
		}
		myview=findViewById(R.id.myview);
		drawerLayout=findViewById(R.id.drawer_layout);
		navHome=findViewById(R.id.nav_home);
		navWebsite=findViewById(R.id.nav_website);
		navHill=findViewById(R.id.nav_hill);
		navTools=findViewById(R.id.nav_tools);
		navRun=findViewById(R.id.nav_run);
		ctrlCut=findViewById(R.id.ctrl_cut);
		ctrlCopy=findViewById(R.id.ctrl_copy);
		ctrlPaste=findViewById(R.id.ctrl_paste);
		ctrlNull=findViewById(R.id.ctrl_null);
		ctrlDel=findViewById(R.id.ctrl_del);
		add=findViewById(R.id.add);
		addMore=findViewById(R.id.add_more);
		addChild=findViewById(R.id.add_child);
		addParent=findViewById(R.id.add_parent);
		addUp=findViewById(R.id.add_up);
		addDown=findViewById(R.id.add_down);
		type=findViewById(R.id.type);
		attr=findViewById(R.id.attr);
		event=findViewById(R.id.event);
		style=findViewById(R.id.style);
		closeFill=findViewById(R.id.closeFill);
		js=findViewById(R.id.js);
		xposed=findViewById(R.id.xposed);
		move=findViewById(R.id.move);
		analyze=findViewById(R.id.analyze);
		debug=findViewById(R.id.debug);
		book=findViewById(R.id.book);
		drawerLayoutLeft=findViewById(R.id.drawer_layoutLeft);
		designBottomSheet=findViewById(R.id.design_bottom_sheet);
		btCtrl=findViewById(R.id.bt_ctrl);
		navHomeText=findViewById(R.id.nav_homeText);
		navWebsiteText=findViewById(R.id.nav_websiteText);
		navHillText=findViewById(R.id.nav_hillText);
		navToolsText=findViewById(R.id.nav_toolsText);
		// Layouts and titles pair by index. Positions 0 to 3 must match the switch in
		// onPageSelected and the setCurrentItem calls in clickBox.
		int[] layoutsId={R.layout.preview,R.layout.webset,R.layout.analyze,R.layout.tools};
		String[] titles={"预览","设置","分析","工具"};
		GuzTools.ViewAdapter vpa=    guzTools.setViewPageAdapter(layoutsId,titles);
		myview.setAdapter(vpa);
		myview.setCurrentItem(0);//设置当前显示标签页为第一页
		// setCurrentItem(0) above runs before this listener is attached, so the first page's
		// highlight is not set here but by hand further down.
		myview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// All four nav items are first reset to a flat background, a hidden label and
				// weight 0. The selected one is then restyled, so only one item is ever
				// highlighted.
				navHome.setBackgroundDrawable(guzTools.ngde(0,"#353f49"));
				navHomeText.setVisibility(View.GONE);
				navWebsite.setBackgroundDrawable(guzTools.ngde(0,"#353f49"));
				navWebsiteText.setVisibility(View.GONE);
				navHill.setBackgroundDrawable(guzTools.ngde(0,"#353f49"));
				navHillText.setVisibility(View.GONE);
				navTools.setBackgroundDrawable(guzTools.ngde(0,"#353f49"));
				navToolsText.setVisibility(View.GONE);
				
				// One params object is shared by all four unselected items. Weight 0 keeps each at
				// its content width.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight=0;
				params.leftMargin=guzTools.dip2px(10);
				navHome.setLayoutParams(params);
				navWebsite.setLayoutParams(params);
				navHill.setLayoutParams(params);
				navTools.setLayoutParams(params);
				
				LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the selected item take the spare width in the row, next to its now
				// visible label.
				params1.weight=1;
				params1.leftMargin=guzTools.dip2px(10);
				
				switch (position){
					case 3:
						navTools.setBackgroundDrawable(guzTools.ngde(100,"#555aa0ff"));
						navTools.setLayoutParams(params1);
						navToolsText.setVisibility(View.VISIBLE);
						break;
					case 2:
						navHill.setBackgroundDrawable(guzTools.ngde(100,"#555aa0ff"));
						navHill.setLayoutParams(params1);
						navHillText.setVisibility(View.VISIBLE);
						break;
					case 1:
						navWebsite.setBackgroundDrawable(guzTools.ngde(100,"#555aa0ff"));
						navWebsite.setLayoutParams(params1);
						navWebsiteText.setVisibility(View.VISIBLE);
						break;
					case 0:
						navHome.setLayoutParams(params1);
						navHome.setBackgroundDrawable(guzTools.ngde(100,"#555aa0ff"));
						navHomeText.setVisibility(View.VISIBLE);
						break;
				}
				
				// The backgrounds were replaced just above, so the ripple is set again on all four
				// items after every page change.
				guzTools.BgRippleDrawable(navHome, "#99ffffff");
				guzTools.BgRippleDrawable(navHill, "#99ffffff");
				guzTools.BgRippleDrawable(navTools, "#99ffffff");
				guzTools.BgRippleDrawable(navWebsite, "#99ffffff");
			}
		});
		
		/*
		 当前预览页的
		 布局定位
		 */
		View viewPreview =vpa.vList.get(0);
		 // These views live in R.layout.preview, so they are found in the adapter's first page
		 // view, not in the activity.
		 main=viewPreview.findViewById(R.id.main);
		mylayout=viewPreview.findViewById(R.id.mylayout);
		preTitle =viewPreview.findViewById(R.id.pre_title);
		preKeywords =viewPreview.findViewById(R.id.pre_keywords);
		preDescription =viewPreview.findViewById(R.id.pre_description);
		ctrlFill=viewPreview.findViewById(R.id.ctrl_fill);
		sqTheme=viewPreview.findViewById(R.id.sq_theme);
		sqCode=viewPreview.findViewById(R.id.sq_code);
		sqFolder=viewPreview.findViewById(R.id.sq_folder);
		sqLayout=viewPreview.findViewById(R.id.sq_layout);
		
		//加载分析html
		final VisualHTML visualHTML=new VisualHTML(this);
		// Writes the output of getVisualHTML under the same relative path that
		// onWindowFocusChanged later resolves with fdir and loads.
		guzTools.fw("1/000.html", visualHTML.getVisualHTML("1/000.html"));
		
		
		//底部页BottomSheet菜单
		bottomSheetBehavior=BottomSheetBehavior.from(designBottomSheet);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		bottomSheetBehavior.setBottomSheetCallback(new
										 BottomSheetBehavior.
												 BottomSheetCallback() {
									@Override
									public void onStateChanged(@NonNull View bottomSheet, int newState) {
									}
									@Override
									public void onSlide(@NonNull View bottomSheet, float slideOffset) {
										// slideOffset runs from 0 when collapsed to 1 when
										// expanded and becomes a two-digit hex alpha. For example,
										// 0.5 gives (int)122.5 = 122, so "#7a", and 1 gives 245,
										// so "#f5". Prefixed to 343C3C this forms an ARGB colour.
										String s=String.format("#%02x",(int)(245*slideOffset));
										Log.i("slide","滑动"+s);
										
										// When fully collapsed the alpha would be 00, which is
										// invisible, so it is replaced with cc to keep the sheet
										// visible.
										if ("#00".equals(s)){
											s="#cc";
										}
										designBottomSheet.setBackgroundDrawable(guzTools.ngde(50,50,0,0,s+"343C3C"));
										
									}
								});
		btCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click toggles between expanded and collapsed.
				if(   bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED){
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}else {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		});
		btCtrl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// A long press hides the whole sheet. Nothing in this class sets it visible again.
				designBottomSheet.setVisibility(View.GONE);
				return true;
			}
		});
		
		// The MeiZi view is sized to match its parent and fills the left drawer container.
		MeiZi meiZi=new MeiZi(this);
		meiZi.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		drawerLayoutLeft.addView(meiZi);
		add.setBackgroundDrawable(guzTools.ngde(20,"#55ffffff"));
		// Gives the first page its highlight at start, because onPageSelected does not fire for
		// the initial page.
		navHome.setBackgroundDrawable(guzTools.ngde(100,"#555aa0ff"));
		navRun.setBackgroundDrawable(guzTools.ngde(360,"#995aa0ff"));
		navRun.setElevation(1);
		sqTheme.setBackgroundDrawable(guzTools.ngde(0,0,40,0,"#995aa0ff"));
		sqCode.setBackgroundDrawable(guzTools.ngde(0,0,0,40,"#995aa0ff"));
		sqFolder.setBackgroundDrawable(guzTools.ngde(0,40,0,0,"#995aa0ff"));
		sqLayout.setBackgroundDrawable(guzTools.ngde(40,0,0,0,"#995aa0ff"));
		preTitle.setBackgroundDrawable(guzTools.ngde(5,5,0,0,"#995aa0ff"));
		preDescription.setBackgroundDrawable(guzTools.ngde(5,5,0,0,"#995aa0ff"));
		preKeywords.setBackgroundDrawable(guzTools.ngde(5,5,0,0,"#995aa0ff"));
		ctrlFill.setBackgroundDrawable(guzTools.ngde(5,5,0,0,"#995aa0ff"));
		closeFill.setBackgroundDrawable(guzTools.ngde(15,"#995aa0ff"));
		btCtrl.setBackgroundDrawable(guzTools.ngde(18,"#775aa0ff"));
		// The views in this group keep the shaped backgrounds set above and only gain a ripple.
		for (View v : new View[]{
				btCtrl,add,navHome,preTitle,preKeywords,preDescription,
				ctrlFill,
				sqTheme,sqCode,sqFolder,sqLayout,closeFill,
				navRun
		}) {
			guzTools.BgRippleDrawable(v, "#99ffffff");
		}
		// The views in this group get the flat primary colour first, then the ripple on top.
		for ( View v : new View[]{
				debug,navWebsite,navHill,navTools,
				ctrlCut,ctrlCopy,ctrlPaste,ctrlNull,ctrlDel,
				addChild,addParent,addUp,addDown,
				type,attr,event,style,
				js,xposed,move,analyze,
				book
		}) {
			v.setBackgroundResource(R.color.colorPrimary);
			guzTools.BgRippleDrawable(v, "#99ffffff");
		}
	}
	/**
	 * This runs on every focus gain and loss, not once. The first call builds the MyWeb and adds
	 * its WebView to mylayout; each call loads the page into it again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (myWeb==null){
			myWeb=new MyWeb(this);
			mylayout.addView(myWeb.wb);
		}
		myWeb.wb.loadUrl("file://"+   guzTools.fdir("1/000.html"));
	}
	
	/**
	 * Public with a single View parameter, as the android:onClick attribute in layouts requires.
	 * Any id not listed here falls through and does nothing.
	 */
	public void clickBox(View view) {
		Log.v("点击的id", "" + view.getId());
		switch (view.getId()) {
			case R.id.closeFill:
				// Shrinks the preview back to a centred 250 by 400 dp box. ctrl_fill below expands
				// it to full size and shows closeFill, so the two cases toggle between each other.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(guzTools.dip2px(250), guzTools.dip2px(400));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mylayout.setLayoutParams(params);
				closeFill.setVisibility(View.GONE);
				break;
			case R.id.ctrl_fill:
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				mylayout.setLayoutParams(params2);
				closeFill.setVisibility(View.VISIBLE);
				break;
			case R.id.sq_folder:
				// START opens the left drawer in left-to-right layouts, and END below opens the
				// right one.
				drawerLayout.openDrawer(Gravity.START);
				break;
			case R.id.sq_layout:
				drawerLayout.openDrawer(Gravity.END);
				break;
			case R.id.nav_tools:
				// Nav clicks only change the page. The highlight and widening follow through
				// onPageSelected.
				myview.setCurrentItem(3);
				break;
			case R.id.nav_hill:
				myview.setCurrentItem(2);
				break;
			case R.id.nav_website:
				myview.setCurrentItem(1);
				break;
			case R.id.nav_home:
				myview.setCurrentItem(0);
				break;
		}
	}
}
