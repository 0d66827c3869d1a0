package com.zentetec.more.basil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.more.R;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;

import java.util.Map;

/**
 * 界面父类，实现界面顶部的按钮业务和返回按钮事件，以及刷新当前界面
 */
public abstract class BaseActivity extends Activity {
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	public int resultCode=0;
	/**
	 * One handler is shared by every screen. Each onCreate and onResume points it at that activity,
	 * so thread results go to the screen shown last, also after going back to an earlier one.
	 */
	public static BaseHandler handler;
	/**
	 * The status bar offset is measured once on the first focus change and stays 0 until then.
	 */
	public static int STATUS_HEIGHT;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in super.onCreate, before the subclass sets its content view, which this window
		// feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		if(handler==null)
		   handler=new BaseHandler();
		handler.setActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.setActivity(this);
	}
	
	/**
	 * 初始化标题界面，此界面包含左边按钮、中间的文本和右边的按钮，界面参数结构如下：
	 * 以线性布局作为父层，在父层中添加一个水平线性布局（orientation="horizontal"），在此文字布局中添加3个控件：
	 * 按钮、文本和按钮，且三个控件的layout_weight属性比为：1:3:1，控件id为：左按钮（left_btn）、标题文字(title_text)以及
	 * 右边的按钮（right_btn）
	 * @param titleLayout 标题界面
	 * @param titleStr 标题名称，可以为null
	 * @param buttonBgs 左边和右边的按钮背景图，数组长度为2，依次为左右按钮背景图ID,如果不设置则传null
	 * @return 返回布局中所有的控件对象集合，数组长度为3
	 */
	public View[] initTitle(View titleLayout,String titleStr,Integer[] buttonBgs){
		leftButton=(Button)titleLayout.findViewById(R.id.left_btn);
		titleText=(TextView)titleLayout.findViewById(R.id.title_text);
		rightButton=(Button)titleLayout.findViewById(R.id.right_btn);
		
		if(!StringUtil.isEmpty(titleStr))
		    titleText.setText(titleStr);
		
		// A non-null array must have at least two entries. A null entry leaves that button's
		// background unchanged.
		if(buttonBgs!=null){
		    if(buttonBgs[0]!=null)
			    leftButton.setBackgroundResource(buttonBgs[0]);
		    if(buttonBgs[1]!=null)
		        rightButton.setBackgroundResource(buttonBgs[1]);
		}
		
		View[] titleviews=new View[3];
		titleviews[0]=leftButton;
		titleviews[1]=titleText;
		titleviews[2]=rightButton;
		return titleviews;
	}

	/**
	 * 回退到结果返回页面，主要传同步回调结果
	 * @param resultFlage 回调结果标识
	 * @param code 结果CODE
	 * @param msg 结果消息字符串
	 * @param backStr 可以为null,不为null时可传String结果值
	 */
	 public void back(int resultFlage,int code,String msg,String backStr){
	    // Extras "code" and "message" are always set. "resultStr" is added to the same Intent
	    // before finish, so it still reaches the caller.
	    Intent intent=new Intent().putExtra("code",code).putExtra("message",msg);
	    setResult(resultFlage, intent);
	    if(!StringUtil.isEmpty(backStr))
	       intent.putExtra("resultStr",backStr);
	    finish();
	 }
	 
	 /**
	  * 回退到结果返回页面
	  * @param resultCode 回调结果CODE
	  * @param backIntent 携带返回参数的Intent对象
	  */
	 public void back(int resultCode,Intent backIntent){
		    setResult(resultCode, backIntent);
		    finish();
	  }
	 
	 /**
	  * 显示Toast提示
	  * @param context 上下文
	  * @param msg 提示内容
	  * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
	  */
	 public void showToastString(Context context,String msg,int duration){
		 Toast.makeText(context, msg, duration).show();
	 }

	 /**
	  * 返回确认框：显示params中的"message"，确定后以resultFlage和code结束界面，取消则留在界面
	  * @param resultFlage 回调结果标识
	  * @param activity 要结束的界面
	  * @param code 结果CODE
	  * @param params 含"message"的参数
	  */
	 public void showBackDialog(final int resultFlage,final BaseActivity activity,final int code,Map<String,Object> params){
		 final String msg=params==null?null:String.valueOf(params.get("message"));
		 final MddDialog dialog=new MddDialog(activity, MddDialog.DIALOG_TYPE_DEFAULT);
		 dialog.setMessage(msg);
		 dialog.setOnDialogListenter(new MddDialog.OnDialogListenter() {
			@Override
			public void onEnterListener(View view) {
				dialog.dismiss();
				activity.back(resultFlage, code, msg, null);
			}

			@Override
			public void onCancelListener(View view) {
				dialog.dismiss();
			}
		 });
		 dialog.show();
	 }

	 /**
	  * 刷新界面，args0:上一个请求操作码;args1:上一个请求结果码,args2:消息字符串,可为null;args3:Bundle对象：可为null;
	  * args4：其他类型参数
	  * @param params 不定参数
	  */
	 public void freshActivity(Object...params){
		 // A null argument array is reported as a failure, with -1 for both codes.
		 if(params==null){
			 onFresh(-1, -1, "数据获取失败", null, null);
			 return;
		 }
		 // At least three arguments are required, and the first two must read as integers. From
		 // BaseHandler, arg1 becomes requestCode and what becomes resultCode.
		 int requestCode=Integer.parseInt(String.valueOf(params[0]));
		 int resultCode =Integer.parseInt(String.valueOf(params[1]));
		 String msg=params[2]==null?null:params[2].toString();
		 Bundle bundle=null;
		 // A fourth argument that is not a Bundle is treated as no bundle.
		 if(params.length>3 && params[3]!=null && params[3] instanceof Bundle)
			 bundle=(Bundle)params[3];
		 // Only the fifth argument is passed on; any further arguments are dropped.
		 if(params.length>4){
			 onFresh(requestCode, resultCode, msg, bundle, params[4]);
			 return;
		 }
		 onFresh(requestCode, resultCode, msg, bundle,null);
	 }
	 
	 /**
	   * 重置布局界面
	   */
	 public abstract void onFresh(int requestCode,int resultCode,String msg,Bundle bundle,Object...args);
	 
	 /**
	  * 返回按钮事件
	  */
	 public abstract void backKeyDown();
	 
	 /**
	  * 通过反射获取R类中指定资源的ID，获取失败时返回0
	  * @param context 上下文
	  * @param clsName R类中的资源类型名
	  * @param idName 资源名称
	  */
	 public int getId(Context context,String clsName,String idName){
		 try {
			 // Reads the static field idName of <package>.R$<clsName>; for example, clsName "id"
			 // and idName "left_btn". Any failure returns 0, which is never a valid resource ID.
			 return Integer.parseInt
					(Class.forName(context.getPackageName()+".R$"+clsName)
						   .getField(idName).get(null).toString());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	 }
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if(keyCode==KeyEvent.KEYCODE_BACK){
		  backKeyDown();
		  // super is skipped, so the platform back handling does not run. backKeyDown alone
		  // decides what happens.
		  return false;
	   }
	   return super.onKeyDown(keyCode, event);
	}
	 
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 // Measured only once. rect.top is the top of the visible window frame on the first
		 // focused screen.
		 if(STATUS_HEIGHT<=0){
		    Rect rect=new Rect();
		    BaseActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		    STATUS_HEIGHT=rect.top;
		 }
	}
}
