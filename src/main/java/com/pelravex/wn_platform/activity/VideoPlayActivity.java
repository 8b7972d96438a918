/*
 * Shows a live camera stream from a network video device, with an HTML page below it,
 * pan/tilt/zoom buttons and a snapshot upload. A PlayModel, from the intent or from startPlay,
 * supplies the device address, port, user, password, channel and page. Playback starts on a
 * background thread that logs in through HCNetSDK and opens a real-time stream, and each stream
 * chunk from the callback is fed to the PlayM4 Player bound to the surface. The handles m_iLogID,
 * m_iPlayID and m_iPort (-1 when unset) tie login, stream and player port together; stopPlay,
 * logout and Cleanup release them. Touch and click handlers switch between portrait and landscape
 * layouts, send PTZ commands, and capture a JPEG that is saved and uploaded.
 */
package com.pelravex.wn_platform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.RealPlayCallBack;
import com.pelravex.wn_platform.JsMethodActivity;
import com.pelravex.wn_platform.adapter.TagAdapter;
import com.pelravex.wn_platform.config.ConfigService;
import com.pelravex.wn_platform.http.thread.UploadImage;
import com.pelravex.wn_platform.impl.TaskInterface;
import com.pelravex.wn_platform.model.PlayModel;
import com.pelravex.wn_platform.model.SavePhotoCondition;
import com.pelravex.wn_platform.model.TagModel;
import com.pelravex.wn_platform.model.VideoModel;
import com.pelravex.wn_platform.util.DensityUtil;
import com.pelravex.wn_platform.util.ShowUtil;
import com.pelravex.wn_platform.util.TimeUtil;
import com.pelravex.wn_platform.util.Utils;
import com.pelravex.wn_platform.view.MySurfaceViewSingle;
import com.pelravex.ydt_platform.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

/**
 * 视频播放
 * 
 */
public class VideoPlayActivity extends JsMethodActivity implements SurfaceHolder.Callback, TaskInterface, View.OnTouchListener{
	MySurfaceViewSingle mySurfaceView;
	RelativeLayout rl_video, rl_bottom, rl_top, rLayout_bottom, rLayout_landscape, rl_video_arrow, rl_video_op_btn;
	Button btn_full_screen, btn_lock, btn_stop, btn_takepic, btn_take_pic, btn_down, btn_left, btn_zoom_in, btn_zoom_out, btn_up, btn_right;
	TextView tv_title;
	ImageView iv_pause, iv_back;
	LinearLayout lLayout_load_info;
	/**
	 * isLock starts true, so initViewShow hides the arrow pad and op buttons until the lock button
	 * is pressed. isHengPing is true only while the landscape layout shows, and it stops a tap on
	 * the surface from toggling rl_bottom.
	 */
	boolean isLock = true, isHengPing = false;
	
	/**
	 * Eight arrow highlights, changed only through flingShow; onTouch shows v1, v2, v3 and v4 for
	 * up, down, left and right.
	 */
	View v1, v2, v3, v4, v5, v6, v7, v8;
	
	/**
	 * Connection values are copied from PlayModel.data by getIntentValue or startPlay and passed
	 * to initVideoData on each start.
	 */
	String strIP, strPsd;
	int channel, nPort;
	String strUser;
	public String proName;
	public String PointID;
	public String CameraID;
	public String CreateUser;
	TagAdapter mTagAdapter;
	List<TagModel> tmList;
	public boolean autoPlay;
	/**
	 * Chooses the controls in setViewActionByTag: 0 both, 1 PTZ only, 2 snapshot only, 3 hides the
	 * bottom bar and lock.
	 */
	int tag;
	String webName;
	
    public int iChannel[];
    /**
     * Computed from the device IP configuration in initVideoData, then replaced by the played
     * channel once real play starts, so PTZ commands address that channel; -1 before any start.
     */
    public int iFirstChannelNo = -1;
    // the PTZ command last started; a stop sends it again with stop flag 1
    int ptzCommand = 21;

    public Player m_oPlayerSDK = null;
    /**
     * Login handle, -1 when not logged in; every start in autoStartPlayInThread logs out an
     * existing handle first.
     */
    public int m_iLogID = -1;
    public int m_iPlayID = -1;			// return by NET_DVR_RealPlay_V30
    public int m_iPlaybackID = -1;
    /**
     * -1 means no player port is open; surfaceCreated, surfaceDestroyed and tackPicture check this
     * before touching the player.
     */
    public int m_iPort = -1;			// play port
    String titleName;
    /**
     * Set true only by playIngStatus, which runs 1500 ms after a successful real play; OnFlingStop
     * reads it.
     */
    boolean isPlayIng = false;
    
    public NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    PlayModel model;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);

		isPlayIng = false;
		// initView must run before the later steps because they all use the bound views.
		// playStatus(autoPlay) only shows the loading state or stops; the device connection itself
		// is started by startPlay or the pause icon.
		getIntentValue();
		// 初始化View
		initView();
		// 方向指示与操作按钮的初始显示
		initViewShow();
		// 竖屏效果 显示
		shupingShow();
		// WebView的初始化设置
		initViewAction("file:///android_asset/" + webName, true);
		// SurfaceView 设置
		initSurfaceViewAction();
		// 播放情况设置
		playStatus(autoPlay);
		// 操作标签设置
		setViewActionByTag(tag);
	}
	
	/**
	 * Reads the PlayModel extra that startActivity stores under "PlayModel" and copies its fields;
	 * without that extra the activity finishes.
	 */
	private void getIntentValue() {
		PlayModel pModel = (PlayModel) getIntent().getSerializableExtra("PlayModel");
		if (pModel != null) {
			model = pModel;
			proName = pModel.data._n;
			PointID = pModel.data.PointID;
			CameraID = pModel.data.CameraID;
			CreateUser = pModel.data.CreateUser;
			autoPlay = pModel.data.autoPlay;
			webName = pModel.data.url;
			
			tag = model.data.tag;
			
			strIP = pModel.data.strIP;
			channel = pModel.data.phoneChannel;
			nPort = pModel.data.phonePoint;
			strUser = pModel.data.strUser;
			strPsd = pModel.data.strPsd;
		} else {
			finish();
		}
	}
	
    /**
     * Binds the views and makes this activity the touch listener of the six PTZ buttons, so their
     * press and release reach onTouch rather than onClick.
     */
    private void initView() {
    	iv_pause = (ImageView) findViewById(R.id.iv_pause);
    	rl_video = (RelativeLayout) findViewById(R.id.rl_video);
    	btn_full_screen = (Button) findViewById(R.id.btn_full_screen);
    	mySurfaceView = (MySurfaceViewSingle) findViewById(R.id.sur_Player);
    	myWebview = (WebView) findViewById(R.id.mywebview);
    	lLayout_load_info = (LinearLayout) findViewById(R.id.lLayout_load_info);
    	btn_takepic = (Button) findViewById(R.id.btn_takepic);
    	
    	rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    	rl_bottom.getBackground().setAlpha(200);	//0~255透明度值
    	rl_bottom.setVisibility(View.GONE);
    	rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	iv_back = (ImageView) findViewById(R.id.iv_back);
		rLayout_landscape = (RelativeLayout) findViewById(R.id.rLayout_landscape);
		rl_video_arrow = (RelativeLayout) findViewById(R.id.include_video_arrow);
		rl_video_op_btn = (RelativeLayout) findViewById(R.id.include_video_op_btn);
		
    	rLayout_bottom = (RelativeLayout) findViewById(R.id.rLayout_bottom);
    	rLayout_bottom.getBackground().setAlpha(200);	//0~255透明度值
    	
		btn_lock = (Button) findViewById(R.id.btn_lock);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_take_pic = (Button) findViewById(R.id.btn_take_pic);
		btn_zoom_in = (Button) findViewById(R.id.btn_zoom_in);
		btn_zoom_out = (Button) findViewById(R.id.btn_zoom_out);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_left = (Button) findViewById(R.id.btn_left);
		
		btn_zoom_in.setOnTouchListener(this);
		btn_zoom_out.setOnTouchListener(this);
		btn_up.setOnTouchListener(this);
		btn_right.setOnTouchListener(this);
		btn_down.setOnTouchListener(this);
		btn_left.setOnTouchListener(this);
		
		v1 = findViewById(R.id.tv_1);
		v2 = findViewById(R.id.tv_2);
		v3 = findViewById(R.id.tv_3);
		v4 = findViewById(R.id.tv_4);
		v5 = findViewById(R.id.tv_5);
		v6 = findViewById(R.id.tv_6);
		v7 = findViewById(R.id.tv_7);
		v8 = findViewById(R.id.tv_8);
    }

    private void initSurfaceViewAction() {
    	mySurfaceView.getHolder().addCallback(this);
        // Only OnFlingStop acts; the eight direction gestures are ignored.
        mySurfaceView.setOnFlingListener(new MySurfaceViewSingle.OnFlingListener() {
			@Override
			public void OnFlingUp() {
			}
			@Override
			public void OnFlingRight() {
			}
			@Override
			public void OnFlingRightUp() {
			}
			@Override
			public void OnFlingRightDown() {
			}
			@Override
			public void OnFlingLeft() {
			}
			@Override
			public void OnFlingLeftUp() {
			}
			@Override
			public void OnFlingLeftDown() {
			}
			@Override
			public void OnFlingDown() {
			}
			@Override
			public void OnFlingStop() {
				// A stop gesture toggles the bottom bar, but only while playing and in portrait,
				// so in landscape rl_bottom stays hidden.
				if (isPlayIng) {
					if (!isHengPing) {
						if (rl_bottom.getVisibility() == View.GONE) {
							rl_bottom.setVisibility(View.VISIBLE);
						} else {
							rl_bottom.setVisibility(View.GONE); 
						}
					}
				}
			}
		});
    }

    private void initViewShow() {
    	
		// Clearing all eight highlights also hides btn_stop, because flingShow hides it when every
		// value is equal.
		flingShow(View.GONE, View.GONE, View.GONE, View.GONE, 
				  View.GONE, View.GONE, View.GONE, View.GONE);
		
		if (!isLock) {
        	rl_video_arrow.setVisibility(View.VISIBLE);
        	rl_video_op_btn.setVisibility(View.VISIBLE);
        } else {
        	rl_video_arrow.setVisibility(View.GONE);
        	rl_video_op_btn.setVisibility(View.GONE);
        }
    }
    
    /**
     * tag 3 changes only the bottom bar and lock button and leaves the individual buttons as they
     * were. Values other than 0 to 3 change nothing.
     */
    private void setViewActionByTag(int tag) {
    	if (tag == 0) {
    		// 拍照与云台控制均可用
            rLayout_bottom.setVisibility(View.VISIBLE);
            btn_take_pic.setVisibility(View.VISIBLE);
            btn_takepic.setVisibility(View.VISIBLE);
            btn_up.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            btn_down.setVisibility(View.VISIBLE);
            btn_left.setVisibility(View.VISIBLE);
            btn_zoom_in.setVisibility(View.VISIBLE);
            btn_zoom_out.setVisibility(View.VISIBLE);
        } else if (tag == 1) {
        	// 仅云台控制可用
            rLayout_bottom.setVisibility(View.VISIBLE);
            btn_take_pic.setVisibility(View.INVISIBLE);
            btn_takepic.setVisibility(View.INVISIBLE);
            btn_up.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            btn_down.setVisibility(View.VISIBLE);
            btn_left.setVisibility(View.VISIBLE);
            btn_zoom_in.setVisibility(View.VISIBLE);
            btn_zoom_out.setVisibility(View.VISIBLE);
        } else if (tag == 2) {
        	// 仅拍照可用
            rLayout_bottom.setVisibility(View.VISIBLE);
            btn_take_pic.setVisibility(View.VISIBLE);
            btn_takepic.setVisibility(View.VISIBLE);
            btn_up.setVisibility(View.INVISIBLE);
            btn_right.setVisibility(View.INVISIBLE);
            btn_down.setVisibility(View.INVISIBLE);
            btn_left.setVisibility(View.INVISIBLE);
            btn_zoom_in.setVisibility(View.INVISIBLE);
            btn_zoom_out.setVisibility(View.INVISIBLE);
        } else if (tag == 3) {
        	// 隐藏底部操作栏和锁定按钮
            rLayout_bottom.setVisibility(View.GONE);
            btn_lock.setVisibility(View.GONE);
        }
    }
    
    /**
     * 停止播放
     */
    private void stopPlayStatus() {
    	// Stops the stream but keeps the login handle; the btn_stop_play case in onClick also logs
    	// out afterwards.
    	isPlayIng = false;
    	iv_pause.setVisibility(View.VISIBLE);
    	rl_bottom.setVisibility(View.GONE); 
    	lLayout_load_info.setVisibility(View.GONE);
    	stopPlay();
    }
    
    /**
     * 加载中 状态
     */
    private void loadingPlayStatus() { 
    	// Shown from the time autoStartPlayInThread begins until LoadInfoHandler switches to the
    	// playing state.
    	iv_pause.setVisibility(View.GONE);
    	rl_bottom.setVisibility(View.GONE);
    	lLayout_load_info.setVisibility(View.VISIBLE);
    }
    
    /**
     * 正在播放
     */
    private void playIngStatus() {
    	// Reached only through mHandler message 1 and LoadInfoHandler, after NET_DVR_RealPlay_V30
    	// has returned a handle.
    	isPlayIng = true;
    	iv_pause.setVisibility(View.GONE);
    	rl_bottom.setVisibility(View.VISIBLE); 
    	lLayout_load_info.setVisibility(View.GONE);
    }
    
    /**
     * 播放情况
     */
    private void playStatus(boolean isPlay) {
		if (isPlay) {
			loadingPlayStatus();
		} else {
			stopPlayStatus();
		}
    }

    /**
     * 横屏效果 显示
     */
    private void hengpingShow() {
    	// Called right after landscape is requested. The video box takes the full screen width and
    	// height, and the WebView, top bar and bottom bar are hidden.
    	isHengPing = true;
		myWebview.setVisibility(View.GONE);
    	
    	rl_bottom.setVisibility(View.GONE); 
    	rl_top.setVisibility(View.GONE); 
    	rLayout_landscape.setVisibility(View.VISIBLE);
    	
    	rl_video.setLayoutParams(new RelativeLayout.LayoutParams(
				DensityUtil.getScreenWidth(this), 
				DensityUtil.getScreenHeight(this)));
    }
    
    /**
     * 竖屏效果显示
     */
    private void shupingShow() {
    	isHengPing = false;
		myWebview.setVisibility(View.VISIBLE);
		
    	rl_bottom.setVisibility(View.VISIBLE); 
    	rl_top.setVisibility(View.VISIBLE);
    	rLayout_landscape.setVisibility(View.GONE);
		
    	// Example: a screen height of 1920 px gives 1920*4 = 7680, then /10 = 768 px. Multiplying
    	// before dividing keeps the integer result exact.
    	int h1 = DensityUtil.getScreenHeight(this) * 4/10;
    	rl_video.setLayoutParams(new RelativeLayout.LayoutParams(
				DensityUtil.getScreenWidth(this), 
				h1));
    }

	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_lock:
			// Toggles isLock and shows or hides the arrow pad and op buttons to match, the same
			// rule initViewShow applies at start.
			if (isLock) {
	        	ShowUtil.showCenterToast(this, "已解锁", Toast.LENGTH_LONG);
				btn_lock.setBackgroundResource(R.drawable.btn_lock2);
				isLock = false;
	        	rl_video_arrow.setVisibility(View.VISIBLE);
	        	rl_video_op_btn.setVisibility(View.VISIBLE);
			} else {
	        	ShowUtil.showCenterToast(this, "已锁定", Toast.LENGTH_LONG);
				btn_lock.setBackgroundResource(R.drawable.btn_lock);
				isLock = true;
	        	rl_video_arrow.setVisibility(View.GONE);
	        	rl_video_op_btn.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_back:
			// Same release order as the back key: stop the stream, free the port and the SDK, then
			// finish.
			stopPlay();
			Cleanup();
			finish();
			break;
		case R.id.btn_full_screen:
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	hengpingShow();
			break;
		case R.id.btn_stop_play:
			// stopPlayStatus already stops the stream. The login is then released, and m_iLogID is
			// reset only when the logout succeeds, so a failed logout leaves the handle for the
			// next start to log out again.
			stopPlayStatus();
			
			if (m_iLogID >= 0) {
				stopPlay();
				if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID))
				{
					Log.e("", " NET_DVR_Logout is failed!");
				}
				else {
					m_iLogID = -1;
				}
			}
			
			
			break;
		case R.id.btn_takepic:
		case R.id.btn_take_pic:
			// All four ids must be present, because they are copied into the upload condition.
			if (PointID != null && CameraID != null && CreateUser != null && proName != null) {
				final Dialog dlg = ShowUtil.getShowInit().createDlg(
						R.style.rglg_dlg, R.layout.dialog_tag_choice,
						true, Gravity.CENTER, this);
				GridView lv_tag = (GridView) dlg.findViewById(R.id.gv_tag);
				Button btn_ok = (Button) dlg.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) dlg.findViewById(R.id.btn_cancel);
				
				// The adapter and its two-tag list are built once and reused each time the dialog
				// opens.
				if (mTagAdapter == null) {
					mTagAdapter = new TagAdapter(VideoPlayActivity.this);
					tmList = new ArrayList<TagModel>();
					tmList.add(new TagModel("1", "病虫害"));
					tmList.add(new TagModel("2", "分蘖"));
				} 
		        lv_tag.setAdapter(mTagAdapter);
		        mTagAdapter.setList(tmList);
		        mTagAdapter.notifyDataSetChanged();
		        
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected adapter position indexes tmList, so it has to be a valid
						// position in that list.
						int pos = mTagAdapter.getSelPos();
						dlg.dismiss();
						
						SavePhotoCondition iModel = new SavePhotoCondition();
						iModel.Tag = tmList.get(pos).tagName;
						iModel.PointID = PointID;
						iModel.CameraID = CameraID;
						iModel.CreateUser = CreateUser;
						
						tackPicture(iModel);
					}
				});
				
				dlg.show();
			}
			else {
				ShowUtil.showCenterToast(this, "数据异常，无法上传", Toast.LENGTH_LONG);
			}
			break;
		case R.id.iv_pause:
			// Starts only once strIP is non-empty; otherwise the user is told that data is still
			// loading.
			if (strIP != null && !strIP.equals("")) {
				setTitleName(model.data.title);
				autoStartPlayInThread();
			} else {
				ShowUtil.showCenterToast(VideoPlayActivity.this, "数据加载中，请稍后", Toast.LENGTH_LONG);
			}
			break;
		case R.id.xiaoping:
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	shupingShow();
			break;
			case R.id.btn_stop:
		        // Hides all highlights and sends the last started PTZ command with stop flag 1,
		        // the same as a button release in onTouch.
		        flingShow(View.GONE, View.GONE, View.GONE, View.GONE, 
						  View.GONE, View.GONE, View.GONE, View.GONE);
		        
		        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand, 1);
				break;
		default:
			break;
		}
	}
    
    /**
     * 根据新的播放信息切换视频
     * @param newModel
     */
    public void startPlay(PlayModel newModel) {
    	// Replaces every connection field from newModel. The page reloads only for a non-empty
    	// url, so an empty url keeps the current page. Then play starts or stops according to
    	// autoPlay.
    	if (newModel != null) {
    		model = newModel;
    		proName = newModel.data._n;
    		PointID = newModel.data.PointID;
    		CameraID = newModel.data.CameraID;
    		CreateUser = newModel.data.CreateUser;
    		autoPlay = model.data.autoPlay;
        	tag = model.data.tag;
            webName = model.data.url;
            strIP = newModel.data.strIP;
            channel = newModel.data.phoneChannel;
            nPort = newModel.data.phonePoint;
            strUser = newModel.data.strUser;
            strPsd = newModel.data.strPsd;
            titleName = newModel.data.title;
            
            Log.i("", "---a---url=" + webName + ", strIP=" + strIP + ", channel=" + channel);
            
    		setTitleName(titleName);
            
    		if (webName != null && !webName.equals("")) {
    			myWebview.loadUrl("file:///android_asset/" + webName);
    		}
    		
    		if (newModel.data.autoPlay) {
    			autoStartPlayInThread();
    		} else {
    			stopPlayStatus();
    		}
    	}
    }
    
    private void setTitleName(String title) {
		// Reads model.data.title rather than its argument, so model must already hold the new
		// data; a null title hides the top bar.
		if (model.data.title != null) {
    		rl_top.setVisibility(View.VISIBLE);
			tv_title.setText(model.data.title);
		} else {
    		rl_top.setVisibility(View.GONE);
		}
    }
    
    /**
     * 开启线程  开始播放视频
     */
    private void autoStartPlayInThread() { 
    	// Runs on the calling thread before the worker starts, so the loading view shows at once.
    	loadingPlayStatus();
    	
		new Thread(new Runnable() { 

			@Override
			public void run() {
				// Any login handle is logged out before the new login. If that logout fails, the
				// thread stops and no new login is tried.
				if (m_iLogID >= 0) {
					stopPlay();
					if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID))
					{
						Log.e("", " NET_DVR_Logout is failed!");
						return;
					}
					m_iLogID = -1;
				}
				
		        // If the SDK or player instance cannot be set up, the activity finishes.
		        if (!initeSdk())
		        {
		        	finish();
		        }
		        else {
					// m_iLogID is -1 by this point, so initVideoData takes its login branch.
					initVideoData(mySurfaceView, channel, strIP, nPort, strUser, strPsd);
		        }
			}
		}).start();
	}
    
    /**
     * 完成视频播放，通过JS返回数据
     * @param model
     */
    public void finishVideoPlay(VideoModel model) {
		try { 
			// Example: callbackMethodName "onDone" with callbackData "42" gives onDone('42'). The
			// string is stored under "JS" before the activity releases the player and finishes.
			String js = model.data.callbackMethodName + "(" + "'" + model.data.callbackData + "'" + ")";

			pfUserInfo.saveStrPreference("JS", js);

			stopPlay();
			Cleanup();
	        finish();
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

    /**
     * Initialises the network SDK, sets its log directory and gets the shared Player instance. It
     * returns false when either step fails, which makes the worker thread finish the activity.
     */
    public boolean initeSdk()
    {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init())
        {
            Log.e("", "HCNetSDK初始化失败");
            return false;
        }

        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
        m_oPlayerSDK = Player.getInstance();
        if (m_oPlayerSDK == null)
        {
            Log.e("", "PlayCtrl getInstance failed!");
            return false;
        }
        return true;
    }
    
    public void initVideoData(MySurfaceViewSingle mySurfaceView, int channel, String strIP, int nPort, String strUser, String strPsd) {
        // Runs on the worker thread. Without a login it logs in, registers the exception callback
        // and goes on to real play. If a handle already exists it only logs out and returns
        // without playing.
        if (m_iLogID < 0)
        {
            //
            // login on device
            m_iLogID = loginDevice(strIP, nPort, strUser, strPsd);
            if (m_iLogID < 0)
            {
                Log.e("", "This device logins failed!");
                return;
            }
            //
            // get instance of exception callback and set
            ExceptionCallBack oexceptionCbf = getExceptiongCbf();
            if (oexceptionCbf == null)
            {
            	Log.e("", "ExceptionCallBack object is failed!");
                return;
            }

            if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf))
            {
            	Log.e("", "NET_DVR_SetExceptionCallBack is failed!");
                return;
            }


        }
        else
        {
            // whether we have logout
            if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID))
            {
                Log.e("", " NET_DVR_Logout is failed!");
                return;
            }
            m_iLogID = -1;
            return;
        }
        
        // Opens a stream only when none is open and no playback handle is active.
        if (m_iPlayID < 0)
        {
            if (m_iPlaybackID >= 0)
            {
                Log.i("", "Please stop palyback first");
                return;
            }
            
            RealPlayCallBack fRealDataCallBack = getRealPlayerCbf(mySurfaceView);
            if (fRealDataCallBack == null)
            {
            	Log.e("", "fRealDataCallBack object is failed!");
                return;
            }
            
            //getDevice Starting Number
            NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();

            HCNetSDK.getInstance().NET_DVR_GetDVRConfig(m_iLogID, HCNetSDK.NET_DVR_GET_IPPARACFG_V40, 0, struIPPara);

            // The first channel is 1 when the device reports analog channels (dwAChanNum > 0),
            // otherwise dwStartDChan, and it is raised to 1 when that is zero or negative.
            if (struIPPara.dwAChanNum > 0) {
            	iFirstChannelNo = 1;
            } else {
            	iFirstChannelNo = struIPPara.dwStartDChan;
            }

            if (iFirstChannelNo <= 0) {
            	iFirstChannelNo = 1;
            }

            iChannel = new int[22];

            // Example: with iFirstChannelNo 33 and byIPID 2, iChannel[i] = 33 + 2 - 1 = 34;
            // entries whose byIPID is 0 stay 0.
            for (int i = 0; i < struIPPara.struIPChanInfo.length; i++) {
                if (struIPPara.struIPChanInfo[i].byIPID > 0) {
                    iChannel[i] = iFirstChannelNo + struIPPara.struIPChanInfo[i].byIPID - 1;
                }
            }
            
            NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
            ClientInfo.lChannel = channel;				//Channel number 设备通道
            ClientInfo.lLinkMode = 0x80000000;
            ClientInfo.sMultiCastIP = null;

            // From here on the SDK calls fRealDataCallBack with every chunk, which feeds
            // processRealData.
            m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(m_iLogID, ClientInfo, fRealDataCallBack, true);
            if (m_iPlayID < 0)
            {
            	Log.e("", "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                return;
            }

            // PTZ commands from onTouch and btn_stop use this channel.
            iFirstChannelNo = channel;
            
			Log.i("", "--asdasdas---------视频打开了吗？--");
			
			// Message 1 runs on mHandler's thread, which waits 1500 ms before switching the UI to
			// the playing state.
			mHandler.sendEmptyMessage(1);
        }
        else {
            // If a stream is already open, this call stops it instead of opening another.
            stopPlay();
        }
    }
    
    /**
     * Created with the no-argument constructor while the activity is built, so it uses the looper
     * of that thread. Message 1 delays the playing state; message 2 runs playStatus(false).
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 1:
    			
    	        Handler delayHandler = new Handler();   
    			
    	        delayHandler.postDelayed(new LoadInfoHandler(), 1500);  
    			
    			break;
    		case 2:
    			playStatus(false);
    			break;
    		default:
    			break;
    		}
    	};
    };
    
    /**
     * Runnable posted with a 1500 ms delay; it only calls playIngStatus.
     */
    class LoadInfoHandler implements Runnable { 
    	LoadInfoHandler() { 
        } 
        public void run() { 
        	playIngStatus();
        } 
    } 
    
    /**
     * Fills m_oNetDvrDeviceInfoV30 with the device description during login and returns the SDK
     * handle. It returns -1 and logs the SDK error code on failure.
     */
    public int loginDevice(String strIP, int nPort, String strUser, String strPsd)
    {
        int iLogID = -1;
        // login
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (null == m_oNetDvrDeviceInfoV30)
        {
        	Log.e("", "HKNetDvrDeviceInfoV30 new is failed!");
            return iLogID;
        }

        iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort, strUser, strPsd, m_oNetDvrDeviceInfoV30);
        if (iLogID < 0)
        {
        	Log.e("", "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return -1;
        }
        return iLogID;
    }

    
    
    /**
     * Returns a new callback that ignores every exception event; initVideoData still needs it
     * registered before it opens real play.
     */
    public ExceptionCallBack getExceptiongCbf()
    {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack()
        {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle)
            {
            }
            
            
        };
        return oExceptionCbf;
        
    }
    
	/**
	 * Every chunk is forwarded with view number 1 and real-time stream mode; the real play handle
	 * passed in is not used.
	 */
	public RealPlayCallBack getRealPlayerCbf(final MySurfaceViewSingle mySurfaceView)
    {
        RealPlayCallBack cbf = new RealPlayCallBack()
        {
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize)
            {
                // player channel 1
                processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_REALTIME,mySurfaceView);
            }
        };
        return cbf;
    }
    
    /**
     * Only the first chunk after creation waits 2000 ms on the callback thread before processing.
     * The flag is then set false and is not set back in this class.
     */
    private boolean first = true;
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode, MySurfaceViewSingle mySurfaceView)
    {
    	
    	if (first) {
    		try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		first = false;
    	}
        // A system header opens the player once: get a port, set the stream mode, set the key,
        // open the stream with a 2*1024*1024 = 2,097,152-byte buffer, and bind the surface. A
        // header that arrives while m_iPort >= 0 is ignored, and each failing step returns with
        // m_iPort left set.
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType)
        {
            if (m_iPort >= 0)
            {
                return;
            }
            m_iPort = m_oPlayerSDK.getPort();
            if (m_iPort == -1)
            {
            	Log.e("", "getPort is failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }
            Log.i("", "getPort succ with: " + m_iPort);
            if (iDataSize > 0)
            {
                if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode))  //set stream mode
                {
                	Log.e("", "setStreamOpenMode failed");
                    return;
                }
                if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, "YOUR_STREAM_SECRET_KEY".getBytes(), 128))
                {
                	Log.e("", "setSecretKey failed");
                    return;
                }
                if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) //open stream
                {
                	Log.e("", "openStream failed");
                    return;
                }
                if (!m_oPlayerSDK.play(m_iPort, mySurfaceView.getHolder()))
                {
                	Log.e("", "play failed");
                    return;
                }
            }
        }
        else
        {
            // Every other chunk is fed to the open port; chunks that arrive before any header go
            // to port -1 and only log an error.
            if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize))
            {
            	Log.e("", "inputData failed with: " + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }
        }
    }
    
    /**
     * Stops the real play handle, then stops the player, closes the stream and frees the port. Any
     * failure returns early with both handles unchanged, so m_iPort and m_iPlayID go back to -1
     * only when all four steps succeed. It does nothing while the Player instance is null.
     */
    public void stopPlay()
    {
        if (null != m_oPlayerSDK)
        {
            if (m_iPlayID < 0)
            {
            	Log.e("", "m_iPlayID < 0");
                return;
            }

            if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID))
            {
            	Log.e("", "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                return;
            }

            if (!m_oPlayerSDK.stop(m_iPort))
            {
            	Log.e("", "stop is failed!");
                return;
            }

            if (!m_oPlayerSDK.closeStream(m_iPort))
            {
            	Log.e("", "closeStream is failed!");
                return;
            }
            if (!m_oPlayerSDK.freePort(m_iPort))
            {
            	Log.e("", "freePort is failed!" + m_iPort);
                return;
            }
            m_iPort = -1;
            m_iPlayID = -1;
        }
    }
    
    /**
     * Frees the port whatever stopPlay achieved, then shuts down the network SDK. It does not log
     * out; only the stop-play button and a new start do that.
     */
    public void Cleanup()
    {
        if (null != m_oPlayerSDK)
        {
            m_oPlayerSDK.freePort(m_iPort);
            m_iPort = -1;
            HCNetSDK.getInstance().NET_DVR_Cleanup();
        }
    }
    
    /**
     * Back stops playback, releases the SDK and finishes. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopPlay();
			Cleanup();
			finish();
			break;
		default:
			break;
		}
		// Returning true consumes the back key after the release; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("", "surface is created = " + m_iPort);
		if (-1 == m_iPort)
        {
            return;
        }
        Surface surface = holder.getSurface();
        if (m_oPlayerSDK != null && surface.isValid()) {
            if (false == m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder))
            {
            	Log.e("", "Player setVideoWindow failed!");
            }
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    Log.i("", "Player setVideoWindow release!" + m_iPort);
		if (-1 == m_iPort)
        {
            return;
        }
        if (m_oPlayerSDK != null && holder.getSurface().isValid()){
            if (false == m_oPlayerSDK.setVideoWindow(m_iPort, 0, null))
            {
            	Log.e("", "Player setVideoWindow failed!");
            }
        }
	}
	
	
	/**
	 * The extra key "PlayModel" must match the one getIntentValue reads.
	 */
	public static void startActivity(Activity context, PlayModel model) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PlayModel", model);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	
    /**
      * 抓拍图片
      * @param model 上传图片的条件信息
      */
	public void tackPicture(SavePhotoCondition model)
    {
        try
        {
            // Needs an open port, which exists only after a stream header has been processed.
            if (m_iPort < 0)
            {
            	Log.e("", "please start preview first");
                return;
            }
            Player.MPInteger stWidth = new Player.MPInteger();
            Player.MPInteger stHeight = new Player.MPInteger();
            if (!m_oPlayerSDK.getPictureSize(m_iPort, stWidth, stHeight))
            {
            	Log.e("", "getPictureSize failed with error code:" + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }

            // Example: a 1920×1080 picture gives 5*1920*1080 = 10,368,000 bytes of buffer. getJPEG
            // writes the actual JPEG length into stSize.
            int nSize = 5 * stWidth.value * stHeight.value;
            byte[] picBuf = new byte[nSize];
            Player.MPInteger stSize = new Player.MPInteger();
            if (!m_oPlayerSDK.getJPEG(m_iPort, picBuf, nSize, stSize))
            {
            	Log.e("", "getBMP failed with error code:" + m_oPlayerSDK.getLastError(m_iPort));
                return;
            }
            
            String path = ConfigService.sdPath + "/examplecorp/nmydt/image/";
            File file1 = new File(ConfigService.sdPath + "/examplecorp/");
            File file2 = new File(ConfigService.sdPath + "/examplecorp/nmydt/");
            File file3 = new File(path);
            // mkdir creates only one level, so the three directories are created parent first.
            if (!file1.exists()) {
            	file1.mkdir();
            }
            if (!file2.exists()) {
            	file2.mkdir();
            }
            if (!file3.exists()) {
            	file3.mkdir();
            }
            
            // The file name is the current time to the second, with hyphens in the time part.
            String f = path + TimeUtil.getSystemCurrentTime("yyyy-MM-dd HH-mm-ss") + ".jpg";
            try (FileOutputStream file = new FileOutputStream(f)) {
                // Only stSize.value bytes are written, and try-with-resources closes the file
                // before uploadImage reads it back.
                file.write(picBuf, 0, stSize.value);
            }
            uploadImage(f, model);
        }
        catch(Exception err)
        {
        	Log.e("", "error: " + err.toString());
        	ShowUtil.showCenterToast(this, "拍照失败", Toast.LENGTH_LONG);
        }
    }
	
	/**
	 * 上传图片
	 */
	public void uploadImage(String file, SavePhotoCondition model) {
		Log.i("", "----------a开始上传123aaa" + System.currentTimeMillis());
        // PhotoTime uses colons, unlike the file name. The whole file is Base64-encoded into
        // fileBytes.
        model.PhotoTime = TimeUtil.getSystemCurrentTime("yyyy-MM-dd HH:mm:ss");
        model.fileBytes = Utils.imageToBase64(file);
		Log.i("", "----------a开始上传123bbb" + System.currentTimeMillis());
        // This activity is passed as the TaskInterface, and endTask reacts to the same method name
        // "uploadPhotoByString".
        new UploadImage(this, "uploadPhotoByString", model);
	}
	
	@Override
	public void endTask(String method, String result) {
		// Results for other method names are ignored; the upload result text is shown as a toast.
		if ("uploadPhotoByString".equals(method)) {
			Log.i("", "----------a开始上传123ccc" + System.currentTimeMillis());
			Log.i("", "----------a开始上传123ddd" + result);
			
			ShowUtil.showCenterToast(this, result, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Pressing a direction or zoom button sends its PTZ command and highlights its arrow.
	 * Releasing any of them clears all of them and stops the command last started, as `btn_stop`
	 * does.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.btn_zoom_out:
				btn_zoom_out.setSelected(true);
				
			    // The assignment takes place before the call, so a later release or btn_stop sends
			    // stop flag 1 for this same command even if the start call failed.
			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 12, 0);
				break;
			case R.id.btn_zoom_in:
				btn_zoom_in.setSelected(true);

			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 11, 0);
				break;
			case R.id.btn_left:
				btn_left.setSelected(true);
				flingShow(View.GONE, View.GONE, View.VISIBLE, View.GONE, 
						  View.GONE, View.GONE, View.GONE, View.GONE);
				
			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 23, 0);
				break;
			case R.id.btn_right:
				btn_right.setSelected(true);
				flingShow(View.GONE, View.GONE, View.GONE, View.VISIBLE, 
						  View.GONE, View.GONE, View.GONE, View.GONE);
				
			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 24, 0);
				break;
			case R.id.btn_up:
				btn_up.setSelected(true);
				flingShow(View.VISIBLE, View.GONE, View.GONE, View.GONE, 
						  View.GONE, View.GONE, View.GONE, View.GONE);
				
			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 21, 0);
				break;
			case R.id.btn_down:
				btn_down.setSelected(true);
				flingShow(View.GONE, View.VISIBLE, View.GONE, View.GONE, 
						  View.GONE, View.GONE, View.GONE, View.GONE);
				
			    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand = 22, 0);
				break;
			default:
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP){
			// Any release clears every button's selection and highlight, whichever button received
			// it.
			btn_up.setSelected(false);
			btn_left.setSelected(false);
			btn_down.setSelected(false);
			btn_right.setSelected(false);
			
			btn_zoom_in.setSelected(false);
			btn_zoom_out.setSelected(false);
			
	        flingShow(View.GONE, View.GONE, View.GONE, View.GONE, 
					  View.GONE, View.GONE, View.GONE, View.GONE);
	        
		    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, iFirstChannelNo, ptzCommand, 1);
		}
		
		// Consuming every event makes the button keep receiving the gesture through ACTION_UP,
		// which sends the stop command.
		return true;
	}
	
    /**
     * btn_stop is hidden only when all eight values are equal. Example: (VISIBLE, GONE × 7) shows
     * it and eight GONE values hide it, so it appears exactly while one arrow is highlighted.
     */
    private void flingShow(int vis1, int vis2, int vis3, int vis4, int vis5, int vis6, int vis7, int vis8) {
    	if (vis1 == vis2 && vis1 == vis3 && vis1 == vis4 &&
    		vis1 == vis5 && vis1 == vis6 && vis1 == vis7 && vis1 == vis8) {
    		btn_stop.setVisibility(View.GONE);
    	} else {
    		btn_stop.setVisibility(View.VISIBLE);
    	}
        v1.setVisibility(vis1);
        v2.setVisibility(vis2);
        v3.setVisibility(vis3);
        v4.setVisibility(vis4);

        v5.setVisibility(vis5);
        v6.setVisibility(vis6);
        v7.setVisibility(vis7);
        v8.setVisibility(vis8);
    }
}
