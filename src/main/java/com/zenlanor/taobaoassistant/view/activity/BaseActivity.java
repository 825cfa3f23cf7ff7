/*
 * Gives the screen a solid white status bar with dark icons, and makes the layout's root view
 * leave room beneath the bar. The styling runs inside setContentView, after the layout is
 * inflated, because setContentFitsSystemWindows needs the root view to exist. The application
 * token is also written into the saved instance state, so a restored activity still has it.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.taobaoassistant.TaobaoAssistantApplication;
import com.jaeger.library.StatusBarUtil;

/**
 * 白色状态栏、深色状态栏图标，布局内容为状态栏预留空间的基础Activity
 */
public class BaseActivity extends AppCompatActivity {

	private View contentView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView( int layoutResID ) {
		super.setContentView( layoutResID );
		// Must come after super.setContentView: before that, the content frame has no child, and
		// getChildAt(0) would return null.
		setupStatusBar();
	}

	/**
	 * 设置statusBar和DecorView
	 *
	 */
	protected void setupStatusBar() {
		//纯色背景
		StatusBarUtil.setColor( this, Color.WHITE, 0 );

		//设置状态栏的icon和text为深色（不支持6.0以下系统）
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
		/**
		 * 布局内容与系统栏分开展示，即给状态栏预留空间
		 */
		setContentFitsSystemWindows( true );
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		// The getToken() value is the one other pages send as the Authorization header. It goes
		// into the saved state under "token" and is put back in onRestoreInstanceState.
		outState.putString( "token", TaobaoAssistantApplication.getToken() );
	}

	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
		if ( savedInstanceState != null ) {
			TaobaoAssistantApplication.setToken( savedInstanceState.getString( "token" ) );
		}
	}

	/**
	 * Looks up the content frame's first child once and caches it in contentView. A later
	 * setContentView with a different layout still targets the first root.
	 */
	protected void setContentFitsSystemWindows( boolean fitsSystemWindows ) {
		if ( contentView == null ) {
			//xml的rootView
			contentView = ( (ViewGroup) findViewById( android.R.id.content ) ).getChildAt( 0 );
		}
		contentView.setFitsSystemWindows( fitsSystemWindows );
	}
}
