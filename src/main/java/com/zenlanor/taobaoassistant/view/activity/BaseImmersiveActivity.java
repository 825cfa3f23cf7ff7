/*
 * Lets the layout draw beneath a transparent status bar on 5.0+ or a translucent one on 4.4, with
 * dark status icons on 6.0+. setContentView applies the window flags first and only then inflates
 * the layout. The helpers that touch the layout root are setContentFitsSystemWindows and
 * applyDrawerLayoutPadding. Subclasses must call them after setContentView, because they read the
 * content frame's first child and cache it in contentView. As in BaseActivity, the application
 * token is saved and restored with the instance state.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.zenlanor.taobaoassistant.util.DisplayUtils;

/**
 * 布局内容延伸到透明状态栏下方的沉浸式基础Activity
 */
public class BaseImmersiveActivity extends AppCompatActivity {

	private View contentView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView( int layoutResID ) {
		// Runs before super.setContentView so the window flags are already in place when the
		// layout is first laid out.
		setupImmersive();
		super.setContentView( layoutResID );
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the application-wide token in the saved state under "token". On restore, a missing
		// key gives null, and that null is then set as the token.
		outState.putString("token", TaobaoAssistantApplication.getToken());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			TaobaoAssistantApplication.setToken(savedInstanceState.getString("token"));
		}
	}

	/**
	 * 5.0及以上使用透明状态栏，4.4使用半透明状态栏；6.0及以上状态栏图标为深色
	 */
	protected void setupImmersive() {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
			getWindow().setStatusBarColor( Color.TRANSPARENT );
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		//设置状态栏的icon和text为深色（不支持6.0以下系统）
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			// setSystemUiVisibility replaces the whole flag set rather than adding to it. On 6.0+
			// the result is light status bar plus layout-fullscreen, without the LAYOUT_STABLE set
			// above; the transparent color from the first branch stays.
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
		}
	}

	/**
	 * 状态栏透明化，沉浸
	 */
	protected void addTransparentStatusFlags() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		} else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			//半透明实现
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}
	}

	/**
	 * 仅在 4.4 上，根布局为 DrawerLayout 时，为其子View添加状态栏高度的顶部padding
	 */
	protected void applyDrawerLayoutPadding() {
		// An exact match, so this runs on API 19 only. Each direct child of the DrawerLayout gets
		// a top padding equal to the status bar height. For example, a 24px status bar gives every
		// child padding (0, 24, 0, 0), replacing whatever padding it had before.
		if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ) {
			int statusBarHeight = DisplayUtils.getStatusBarHeight( this );
			if ( contentView == null ) {
				contentView = ( (ViewGroup) findViewById( android.R.id.content ) ).getChildAt( 0 );
			}
			if ( contentView instanceof DrawerLayout ) {
				DrawerLayout mDrawerLayout = (DrawerLayout) contentView;
				mDrawerLayout.setClipToPadding( true );
				mDrawerLayout.setFitsSystemWindows( false );
				for ( int i = 0; i < mDrawerLayout.getChildCount(); i++ ) {
					View childView = mDrawerLayout.getChildAt( i );
					childView.setFitsSystemWindows( false );
					childView.setPadding( 0, statusBarHeight, 0, 0 );
				}
			}
		}
	}

	/**
	 * 设置xml根布局的fitsSystemWindows属性
	 */
	protected void setContentFitsSystemWindows( boolean fitsSystemWindows ) {
		if ( contentView == null ) {
			contentView = ( (ViewGroup) findViewById( android.R.id.content ) ).getChildAt( 0 );
		}
		contentView.setFitsSystemWindows( fitsSystemWindows );
	}
}
