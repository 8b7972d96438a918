/*
 * Shows full-screen live video from a networked recorder, and lets the user pan, tilt and zoom it
 * by swiping the picture or holding on-screen buttons. onCreate starts the net and player SDKs,
 * reads the connection details from the launching Intent and wires the views, then posts
 * OpenCameraHandler, which logs in, reads the IP channel config and starts real-time preview. Each
 * stream packet reaches processRealData through the SDK callback: the first header opens a player
 * port and binds it to the surface, and later packets are fed to that port. Gestures and buttons
 * send a PTZ start command through m_iLogID and iFirstChannelNo and store it in ptzCommand, so the
 * matching stop can repeat it. The back key tears preview down in a way that depends on which
 * screen opened this one.
 */
package com.pelravex.wn_platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.RealPlayCallBack;
import com.pelravex.wn_platform.JsMethodActivity;
import com.pelravex.wn_platform.model.PlayModel;
import com.pelravex.wn_platform.util.ShowUtil;
import com.pelravex.wn_platform.util.TimeUtil;
import com.pelravex.wn_platform.view.MySurfaceViewSingle;
import com.pelravex.ydt_platform.R;

import java.io.FileOutputStream;

import org.MediaPlayer.PlayM4.Player;

/**
 * The activity is its own click, touch and surface callback, and the fields below hold the state
 * these callbacks share; m_iPort and first are also changed from the SDK's data callback.
 */
public class PlayActivity extends JsMethodActivity implements View.OnClickListener,
    SurfaceHolder.Callback,android.view.View.OnTouchListener {
	MySurfaceViewSingle mySurfaceView;
	/**
	 * Values for the from extra: VideoPlay makes back only stop preview and log out, while any
	 * other value, Main included, also cleans up the SDKs.
	 */
	public static final  String VideoPlay ="VideoPlay";   //Video播放界面列表调用
	public static final  String Main ="Main";    //主界面调用
	String from;
	/**
	 * Device channel to preview, taken from PlayModel.data.phoneChannel; it also becomes
	 * iFirstChannelNo once preview starts.
	 */
	int channel; 
	
	/**
	 * Channel that every PTZ command targets. It stays -1 until initVideoData reads the device
	 * config, so a gesture made before then sends -1.
	 */
	public int iFirstChannelNo=-1;
	
	String strIP;
	int nPort ;
	String strUser ;
	String strPsd ;
	// 通道号
	public int[] iChannel;
	/**
	 * True until the first stream packet arrives; processRealData then waits once and clears it.
	 */
	private boolean first = true;

	public NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30;
	public Player m_oPlayerSDK;
	// return by NET_DVR_Login_v30
	public int m_iLogID = -1;
	public int m_iPlayID = -1; // return by NET_DVR_RealPlay_V30
	public int m_iPlaybackID = -1; // return by NET_DVR_PlayBackByTime
	/**
	 * -1 means no player port is open; set from the first stream header and reset by stopPlay and
	 * Cleanup.
	 */
	public int m_iPort = -1; // play port
	
	/**
	 * Packs the connection details and the caller tag under the keys "PlayModel" and "from", which
	 * getIntentValue reads back.
	 */
	public static void startActivity(Activity activity,PlayModel playMode,String from){
		Intent sIntent = new Intent(activity, PlayActivity.class);
		
		Bundle bundle = new Bundle();
        bundle.putSerializable("PlayModel", playMode);
        sIntent.putExtras(bundle);
        
        sIntent.putExtra("from", from);
		activity.startActivity(sIntent);
	}
	private void getIntentValue() {
		PlayModel playModel = (PlayModel) getIntent().getSerializableExtra("PlayModel");
		from = getIntent().getStringExtra("from");
		
		// Without a PlayModel the connection fields keep their defaults (null strings, port 0),
		// and login is still attempted with them.
		if(playModel!=null){
			channel = playModel.data.phoneChannel;
			strIP = playModel.data.strIP;
	        nPort = playModel.data.phonePoint;
	        strUser = playModel.data.strUser;
	        strPsd = playModel.data.strPsd;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_play);
		
		// If either SDK fails to start, the screen closes before views are wired or the connection
		// is posted.
		if (!initeSdk()) {
			finish();
		} else {
			getIntentValue();
			
	        initView();
	        initViewShow();
			initViewAction();
			// A Handler created here posts to the main thread, so login and preview run there 10
			// ms after onCreate returns.
			Handler h = new Handler();
			h.postDelayed(new OpenCameraHandler(), 10);
		}
		

	}

	private void initView() {
		 rl_video_arrow = (RelativeLayout) this.findViewById(R.id.include_video_arrow);
		 rl_video_op_btn = (RelativeLayout) this.findViewById(R.id.include_video_op_btn);
		
		
		 rLayout_bottom = (RelativeLayout)this.findViewById(R.id.rLayout_bottom);
		// Alpha 200 of 255 leaves the bottom bar partly see-through over the video.
		rLayout_bottom.getBackground().setAlpha(200);
		btn_lock = (Button)this.findViewById(R.id.btn_lock);
		btn_stop = (Button)this.findViewById(R.id.btn_stop);
		
		mySurfaceView = (MySurfaceViewSingle) this.findViewById(R.id.MySur_Player);
		
		 btn_zoom_in = (Button)this.findViewById(R.id.btn_zoom_in);
		 btn_zoom_out = (Button)this.findViewById(R.id.btn_zoom_out);
		
		 btn_up = (Button)this.findViewById(R.id.btn_up);
		 btn_right = (Button)this.findViewById(R.id.btn_right);
		 btn_down = (Button)this.findViewById(R.id.btn_down);
		 btn_left = (Button)this.findViewById(R.id.btn_left);
		
		 // Direction and zoom buttons use touch rather than click, so a press starts movement on
		 // ACTION_DOWN and a release stops it on ACTION_UP in onTouch.
		 btn_zoom_in.setOnTouchListener(this);
		 btn_zoom_out.setOnTouchListener(this);
		 btn_up.setOnTouchListener(this);
		 btn_right.setOnTouchListener(this);
		 btn_down.setOnTouchListener(this);
		 btn_left.setOnTouchListener(this);
		
		 // tv_1 to tv_8 are the direction indicators that flingShow drives, in its argument order.
		 v1 =this.findViewById(R.id.tv_1);
	     v2 =this.findViewById(R.id.tv_2);
	     v3 =this.findViewById(R.id.tv_3);
	     v4 =this.findViewById(R.id.tv_4);
	     v5 =this.findViewById(R.id.tv_5);
	     v6 =this.findViewById(R.id.tv_6);
	     v7 =this.findViewById(R.id.tv_7);
	     v8 =this.findViewById(R.id.tv_8);
	}

	RelativeLayout rl_video_arrow,rl_video_op_btn;
	
	RelativeLayout rLayout_bottom;
	 Button  btn_lock;
	Button    btn_zoom_in ;
	Button    btn_zoom_out ;
	Button       btn_up   ;
	 Button      btn_right ;
	 Button      btn_down  ; 
	 Button      btn_left  ;
	 Button btn_stop;
	 
	 View v1,v2,v3,v4,v5,v6,v7,v8;
	 
	/**
	 * Starts with every indicator and the stop button hidden, and shows the arrow and op-button
	 * panels unless the screen is locked.
	 */
	private void initViewShow() {
		flingShow(View.GONE,View.GONE,View.GONE,View.GONE,
			 View.GONE,View.GONE,View.GONE,View.GONE);
		 if(!isLock){
			 rl_video_arrow.setVisibility(View.VISIBLE);
			 rl_video_op_btn.setVisibility(View.VISIBLE);
		 }else{
			 rl_video_arrow.setVisibility(View.GONE);
			 rl_video_op_btn.setVisibility(View.GONE);
		 }
	}
	
	//上下左右
	private void flingShow(int stop1,int stop2,int stop3,int stop4,
			int stop5,int stop6,int stop7,int stop8){

		  // Arguments are visibility values for the indicators in the order up, down, left, right,
		  // left-up, right-up, left-down, right-down, matching what the fling handlers pass. The
		  // stop button shows only when the values are not all equal: all GONE (no movement) hides
		  // it, and one VISIBLE among GONE shows it.
		  if(stop1==stop2&&stop1==stop3&&stop1==stop4&&
					  stop1==stop5&&stop1==stop6&&
					  stop1==stop7&&stop1==stop8){
			  btn_stop.setVisibility(View.GONE);
		  }else{
			  btn_stop.setVisibility(View.VISIBLE);
		  }
		
		v1.setVisibility(stop1);
		v2.setVisibility(stop2);
		v3.setVisibility(stop3);
		v4.setVisibility(stop4);
		
		v5.setVisibility(stop5);
		v6.setVisibility(stop6);
		v7.setVisibility(stop7);
		v8.setVisibility(stop8);
	}
	/**
	 * Registers this activity for surface events and maps each of the eight swipe directions to an
	 * indicator and a PTZ start command with stop flag 0: up 21, down 22, left 23, right 24,
	 * left-up 25, right-up 26, left-down 27, right-down 28. Each start stores its value in
	 * ptzCommand.
	 */
	private void initViewAction() {
		mySurfaceView.getHolder().addCallback(this);
		
		mySurfaceView.setOnFlingListener( new MySurfaceViewSingle.OnFlingListener(){

			@Override
			public void OnFlingUp() {
				// While locked, swipes neither move the camera nor change the indicators.
				if (!isLock) {
					flingShow(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
					HCNetSDK.getInstance(). NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 21,0);
				}
			}

			@Override
			public void OnFlingDown() {
				if (!isLock) {
					flingShow(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 22,0);
				}
			}

			@Override
			public void OnFlingRight() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 24,0);
				}
			}

			@Override
			public void OnFlingLeft() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 23,0);
				}
			}

			@Override
			public void OnFlingRightUp() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 26,0);
				}
			}

			@Override
			public void OnFlingLeftUp() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 25,0);
				}
			}

			@Override
			public void OnFlingRightDown() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 28,0);
				}
			}

			@Override
			public void OnFlingLeftDown() {
				if (!isLock) {
					flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE, View.VISIBLE,View.GONE);
					HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand = 27,0);
				}
			}

			@Override
			public void OnFlingStop() {
				// Stop is sent even while locked, using the last started command with stop flag 1,
				// so a movement begun before locking can still be halted.
				flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,ptzCommand,1);
			}});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// When opened from the video list, the back key stops preview and logs out, and leaves the
		// SDK to the video screen. Any other caller stops preview and cleans up the SDK. Only the
		// back key is consumed.
		case KeyEvent.KEYCODE_BACK:
			if(from!=null&&from.equals(VideoPlay)){
				stopPlay();
				HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
			}else{//Main
				stopPlay();
				Cleanup();
			}
			
			finish();
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * When true, swipes are ignored and the arrow and op-button panels are hidden; btn_lock
	 * toggles it in onClick.
	 */
	boolean isLock=false;
	// the PTZ command last started; a stop sends it again with stop flag 1
	int ptzCommand = 21;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_lock:
			if(isLock){
				btn_lock.setBackgroundResource(R.drawable.btn_lock);
				isLock =false;
				
				rl_video_arrow.setVisibility(View.VISIBLE);
				rl_video_op_btn.setVisibility(View.VISIBLE);
				
			}else{
				btn_lock.setBackgroundResource(R.drawable.btn_lock2);
				isLock =true;
				rl_video_arrow.setVisibility(View.GONE);
				rl_video_op_btn.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_take_pic:
			tackPicture();
			break;
		
		case R.id.btn_stop:
			// Clears the indicators and stops whatever movement ptzCommand last started.
			flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
			
			HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
					ptzCommand,1);
			break;
		
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//按下
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// Zoom in sends 11 and zoom out sends 12 without touching the indicators; the four
			// arrows send the same values as the matching swipes.
			switch(v.getId()){
			case R.id.btn_zoom_in:
				btn_zoom_in.setSelected(true);
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
						ptzCommand = 11,0);
				break;
			case R.id.btn_zoom_out:
				btn_zoom_out.setSelected(true);
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
														 ptzCommand = 12,0);
				break;
			case R.id.btn_up:
				btn_up.setSelected(true);
				flingShow(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
				
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
						ptzCommand = 21,0);
				break;
			case R.id.btn_right:
				btn_right.setSelected(true);
				flingShow(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
				
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
														  ptzCommand = 24,0);
				break; 
			case R.id.btn_down:
				btn_down.setSelected(true);
				flingShow(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
														  ptzCommand = 22,0);
				break; 
			case R.id.btn_left:
				btn_left.setSelected(true);
				flingShow(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
				HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
														 ptzCommand = 23,0);
				break; 
			}
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			// A release on any of the six buttons clears every selection and stops the last
			// command, because ptzCommand tracks only one movement at a time.
			btn_up.setSelected(false);
			btn_left.setSelected(false);
			btn_down.setSelected(false);
			btn_right.setSelected(false);
			
			btn_zoom_in.setSelected(false);
			btn_zoom_out.setSelected(false);
			
			flingShow(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
			HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,iFirstChannelNo,
					ptzCommand,1);
		}
		
		// Returning true consumes every touch on these buttons, so their own click handling never
		// runs.
		return true;
	} 
	
	
	// 初始化SDK
		public boolean initeSdk() {
			// init net sdk
			if (!HCNetSDK.getInstance().NET_DVR_Init()) {
				Log.e("", "HCNetSDK初始化失败");
				return false;
			}
			HCNetSDK
					.getInstance()
					.NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/",true);
			
			// init player sdk
			m_oPlayerSDK = Player.getInstance();
			// A null player instance counts as failure, and onCreate then finishes the activity.
			if (m_oPlayerSDK == null) {
				Log.e("", "PlayCtrl getInstance failed!");
				return false;
			}
			return true;
		}
		
		// 视频数据
		public void initVideoData(MySurfaceViewSingle mySurfaceView,int channel,
				String strIP ,int nPort,String strUser ,String strPsd) {
			// 登录、获取设备信息
			if (m_iLogID < 0) {
				// 登录
				m_iLogID = loginDevice(strIP,nPort,strUser,strPsd);
				// Login runs only while m_iLogID is below zero. A later call with a live login
				// takes the else branch, logs out and returns without touching preview. On login
				// failure m_iLogID stays -1 and nothing else is set up.
				if (m_iLogID < 0) {
					Log.e("", "This device logins failed!");
					return;
				}
				// The exception callback is registered with the SDK right after login; its handler
				// body is empty.
				ExceptionCallBack oexceptionCbf = getExceptiongCbf();
				if (oexceptionCbf == null) {
					Log.e("", "ExceptionCallBack object is failed!");
					return;
				}
				if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
					Log.e("", "NET_DVR_SetExceptionCallBack is failed!");
					return;
				}
	
			} else {
				// 注销
				if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
					Log.e("", " NET_DVR_Logout is failed!");
					return;
				}
				m_iLogID = -1;
				return;
			}
			// 预览SurfaceView
			if (m_iPlayID < 0) {
				// Preview is refused while a playback handle is open.
				if (m_iPlaybackID >= 0) {
					Log.i("", "Please stop palyback first");
					return;
				}
				RealPlayCallBack fRealDataCallBack = getRealPlayerCbf(mySurfaceView);
				if (fRealDataCallBack == null) {
					Log.e("", "fRealDataCallBack object is failed!");
					return;
				}
				NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();
				HCNetSDK.getInstance().NET_DVR_GetDVRConfig(m_iLogID, HCNetSDK.NET_DVR_GET_IPPARACFG_V40, 0, struIPPara);
				// With analog channels present the first channel is 1; otherwise it is the first
				// digital channel, and a non-positive value falls back to 1. For example,
				// dwAChanNum 0 and dwStartDChan 33 give 33.
				if (struIPPara.dwAChanNum > 0) {
					iFirstChannelNo = 1;
				} else {
					iFirstChannelNo = struIPPara.dwStartDChan;
				}
				if (iFirstChannelNo <= 0) {
					iFirstChannelNo = 1;
				}
				iChannel = new int[22];
				for (int j = 0; j < struIPPara.struIPChanInfo.length; j++) {
					// Only IP channel slots with a non-zero byIPID are filled. With first channel
					// 33, byIPID 2 gives iChannel[j] = 34. Slots left unset stay 0.
					if (struIPPara.struIPChanInfo[j].byIPID > 0) {
						iChannel[j] = iFirstChannelNo
								+ struIPPara.struIPChanInfo[j].byIPID - 1;
					}
				}
				// The channel from the Intent is previewed, not the one derived from the config
				// above.
				NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
				ClientInfo.lChannel = channel ; //Channel number 设备通道
				ClientInfo.lLinkMode = 0;
				ClientInfo.sMultiCastIP = null;
				// The SDK delivers stream data to fRealDataCallBack, which forwards it to
				// processRealData.
				m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(
						m_iLogID, ClientInfo, fRealDataCallBack, true);
				
				if (m_iPlayID < 0) {
					Log.e("", "NET_DVR_RealPlay is failed!Err:"
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
					return;
				}
				// Once preview starts, PTZ commands target the previewed channel instead of the
				// config-derived one; if preview fails, the derived value stays.
				iFirstChannelNo = channel;
			} else {
				// 停止预览
				stopPlay();
			}
		}
		
		// 登录
		public int loginDevice(String strIP ,int nPort,String strUser ,String strPsd) {
			int iLogID = -1;
			m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
			if (null == m_oNetDvrDeviceInfoV30) {
				Log.e("", "HKNetDvrDeviceInfoV30 new is failed!");
				return iLogID;
			}
			// Fills m_oNetDvrDeviceInfoV30 with the device's reply. Any negative result is
			// returned as -1, which initVideoData treats as not logged in.
			iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP,
					nPort, strUser,
					strPsd, m_oNetDvrDeviceInfoV30);
			if (iLogID < 0) {
				Log.e("",
						"NET_DVR_Login is failed!Err:"
								+ HCNetSDK.getInstance().NET_DVR_GetLastError());
				return -1;
			}

			return iLogID;
		}
		
		// 截图
		public void tackPicture() {
			try {
				// Needs an open player port, which exists only after the first stream header has
				// arrived.
				if (m_iPort < 0) {
					Log.e("", "please start preview first");
					return;
				}
				Player.MPInteger stWidth = new Player.MPInteger();
				Player.MPInteger stHeight = new Player.MPInteger();
				if (!m_oPlayerSDK.getPictureSize(m_iPort, stWidth, stHeight)) {
					Log.e("",
							"getPictureSize failed with error code:"
									+ m_oPlayerSDK.getLastError(m_iPort));
					return;
				} else {
					
					// The buffer holds five bytes per pixel of the current picture size, so a
					// 640x480 picture gives 5*640*480 = 1,536,000 bytes. Only the stSize.value
					// bytes that getBMP reports are written.
					int nSize = 5 * stWidth.value * stHeight.value;
					byte[] picBuf = new byte[nSize];
					Player.MPInteger stSize = new Player.MPInteger();
					if (!m_oPlayerSDK.getBMP(m_iPort, picBuf, nSize, stSize)) {
						Log.e("",
								"getBMP failed with error code:"
										+ m_oPlayerSDK.getLastError(m_iPort));
						return;
					} else {
						// The file is named by the current time in yyyy-MM-dd-hh-mm-ss form,
						// directly under /mnt/sdcard/. try-with-resources closes it even if the
						// write throws, and the outer catch then shows the failure toast.
						try (FileOutputStream file = new FileOutputStream(
								"/mnt/sdcard/"
										+TimeUtil.getSystemCurrentTime("yyyy-MM-dd-hh-mm-ss")+ ".bmp")) {
							file.write(picBuf, 0, stSize.value);
						}
						ShowUtil.showCenterToast(this, "拍照成功", Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception err) {
				Log.e("", "error: " + err.toString());
				ShowUtil.showCenterToast(this, "拍照失败", Toast.LENGTH_SHORT);
			}

			return;
		}
		
		/**
		 * Builds a new exception callback with an empty handler on each call.
		 */
		public ExceptionCallBack getExceptiongCbf() {
			ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
				@Override
				public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
					
				}
			};
			return oExceptionCbf;
		}

		/**
		 * The surface view is captured so every packet is played into it; view number 1 and
		 * real-time stream mode are fixed for all packets.
		 */
		public RealPlayCallBack getRealPlayerCbf(final MySurfaceViewSingle mySurfaceView) {
			RealPlayCallBack cbf = new RealPlayCallBack() {
				// preview real data callback 视频数据回调
				@Override
				public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer,
						int iDataSize) {
					processRealData(1, iDataType, pDataBuffer, iDataSize,Player.STREAM_REALTIME,
							mySurfaceView);
				}
			};
			return cbf;
		}
		
		public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer,
				int iDataSize, int iStreamMode, MySurfaceViewSingle mySurfaceView) {
			// The first packet, whatever its type, makes this call block for 2000 ms before it is
			// handled; first is then cleared, so later packets are not delayed.
			if(first){
				try {
					// 首次收到数据时延时
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				first = false;
			}
			// 1: stream header
			if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
				// A header opens a port only once; repeated headers are dropped while a port is
				// open.
				if (m_iPort >= 0) {
					return;
				}
				m_iPort = m_oPlayerSDK.getPort();
				if (m_iPort == -1) {
					Log.e("", "getPort is failed with: " + m_oPlayerSDK.getLastError(m_iPort));
					return;
				}
				Log.i("", "getPort succ with: " + m_iPort);
				// An empty header leaves the port allocated but never opened or played.
				if (iDataSize > 0) {
					if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) // set stream mode
					{
						Log.e("", "setStreamOpenMode failed");
						return;
					}

					if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, "YOUR_STREAM_SECRET_KEY".getBytes()
							, 128)) {
						Log.e("", "setSecretKey failed");
						return;
					}
					// The header opens the stream with a 2 MiB (2 * 1024 * 1024 byte) buffer, and
					// playback is then bound to the surface holder.
					if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize,
							2 * 1024 * 1024)) // open stream
					{
						Log.e("", "openStream failed");
						return;
					}
					if (!m_oPlayerSDK.play(m_iPort, mySurfaceView.getHolder())) // play
					{
						Log.e("", "play failed");
						return;
					}
				}
			} else {
				// Every non-header packet is fed to the current port, and a failed input is only
				// logged.
				if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
					Log.e("","inputData failed with: " + m_oPlayerSDK.getLastError(m_iPort));
				}
			}
		}
		
		/**
		 * Tears down in order: net SDK preview, then player stop, closeStream and freePort. Any
		 * failed step returns early and leaves m_iPort and m_iPlayID unchanged, so a later call
		 * starts again from the first step. With no preview (m_iPlayID < 0) it does nothing.
		 */
		public void stopPlay() {
			if (m_iPlayID < 0) {
				Log.e("", "m_iPlayID < 0");
				return;
			}

			// net sdk stop preview
			if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
				Log.e("","StopRealPlay is failed!Err:"
								+ HCNetSDK.getInstance().NET_DVR_GetLastError());
				return;
			}

			if (!m_oPlayerSDK.stop(m_iPort)) {
				Log.e("", "stop is failed!");
				return;
			}
			
			if (!m_oPlayerSDK.closeStream(m_iPort)) {
				Log.e("", "closeStream is failed!");
				return;
			}
			if (!m_oPlayerSDK.freePort(m_iPort)) {
				Log.e("", "freePort is failed!" + m_iPort);
				return;
			}
			m_iPort = -1;
			
			m_iPlayID = -1;
		}
		
		/**
		 * Frees the player port, resets it to -1 and shuts down the net SDK. It does not stop
		 * preview, so the back key calls stopPlay before it.
		 */
		public void Cleanup() {
			m_oPlayerSDK.freePort(m_iPort);
			m_iPort = -1;	
			

			HCNetSDK.getInstance().NET_DVR_Cleanup();
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i("", "surface is created = " + m_iPort);
			// Before the first stream header there is no port to bind, and play in processRealData
			// attaches the surface then. If the surface is recreated while a port is open, the new
			// holder is attached here.
			if (-1 == m_iPort) {
				return;
			}
			Surface surface = holder.getSurface();
			if (m_oPlayerSDK != null && true == surface.isValid()) {
				if (false == m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
					Log.e("", "Player setVideoWindow failed!");
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i("", "Player setVideoWindow release!" + m_iPort);
			// While a port exists, a null window is passed so the player is unbound from the
			// surface being destroyed.
			if (-1 == m_iPort) {
				return;
			}
			if (m_oPlayerSDK != null && true == holder.getSurface().isValid()) {
				if (false == m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
					Log.e("", "Player setVideoWindow failed!");
				}
			}
		}
		
		@Override
		protected void onDestroy() {
			System.gc();
			super.onDestroy();
		}
		
		/**
		 * Posted by onCreate; it runs initVideoData once with the fields read by getIntentValue.
		 */
		class OpenCameraHandler implements Runnable {
			@Override
			public void run() {
				initVideoData(mySurfaceView,channel,strIP,nPort,strUser,strPsd);	
			}
		}

}
