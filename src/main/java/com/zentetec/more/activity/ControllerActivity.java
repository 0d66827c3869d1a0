/*
 * Runs one hosted-account request chosen by the intent's "type" extra (1 register, 2 recharge, 3
 * withdraw, 4 transfer, 5 authorize, 6 three-in-one) and hands the outcome back to the caller.
 * onCreate validates the Serializable "data" extra, posts its fields through ConnectionUtil with a
 * progress tag, and stashes the request object in a Bundle. onFresh later receives the reply under
 * that same tag, parses it with JsonUtil, and either opens the next screen for a result or calls
 * back with an error. onActivityResult then forwards whatever that screen returned and closes this
 * activity.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zentetec.more.R;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.basil.Conts;
import com.zentetec.more.bean.AuthData;
import com.zentetec.more.bean.RechargeData;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.TernData;
import com.zentetec.more.bean.TransferData;
import com.zentetec.more.bean.User;
import com.zentetec.more.bean.WithdrawData;
import com.zentetec.more.utils.ConnectionUtil;
import com.zentetec.more.utils.JsonUtil;
import com.zentetec.more.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result categories passed to back follow the request type: 100 register, 200 recharge, 300
 * withdraw, 400 transfer, 500 authorize, 600 three-in-one. Within a category, 99 means no service
 * URL, 100 a missing data extra, 101 failed validation, 103 a network error and 104 an empty bank
 * list.
 */
public class ControllerActivity extends BaseActivity {

	private AnimationDrawable loadingAnimation;
	private ImageView waitImage;
	private String serviceUrl;
	/**
	 * Set only by a successful transfer reply (progress 5) and not read anywhere else in this
	 * class.
	 */
	private User currentUser;
	public ControllerActivity() {
		// The URL is read once, at construction. onCreate aborts with code 99 when it is empty.
		this.serviceUrl = Conts.getServiceUrl();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controller);

		waitImage = (ImageView) findViewById(R.id.wait_image);
		waitImage.setBackgroundResource(R.anim.anim_mdd_loading);
		loadingAnimation = (AnimationDrawable) waitImage.getBackground();
		loadingAnimation.start();

		// This check runs before the title is set and before the type is read, so a missing URL
		// ends the activity whatever was requested.
		if (StringUtil.isEmpty(this.serviceUrl)) {
			loadingAnimation.stop();
			back(100, 99, "系统错误", null);
			return;
		}
		View titleView = findViewById(R.id.controller_title);
		initTitle(titleView, "示例托管系统", null);
		
		// Unknown types, and the -1 default when the extra is absent, match no branch. The
		// activity then stays on the loading animation with no request sent.
		int flag = getIntent().getIntExtra("type", -1);
		if (flag == 1) {
			RegisterData rData = (RegisterData) getIntent().getSerializableExtra(
					"data");
			if (rData == null) {
				loadingAnimation.stop();
				back(100, 100, "开户数据不可为空", null);
				return;
			}
			// signParam returns null when the data passes. Otherwise its text prefixes the 101
			// message, and the data is also returned as JSON.
			String error = rData.signParam();
			if(error != null) {//判断rData参数是否都为空
				loadingAnimation.stop();
				back(100, 101, error+"参数错误", JsonUtil.getInstance().toGson(rData));
				return;
			}
			Map<String, String> map = rData.constructRegisterData();
			// Tag 1 is the progress value onFresh receives for this reply. The bundle's "rdata"
			// entry is read back from extras there and passed on to the next screen.
			ConnectionUtil.getInstance(this).connPost(Conts.getRegisterAction(), map, 1);

			Bundle extras = new Bundle();
			extras.putSerializable("rdata", rData);
			ConnectionUtil.getInstance(this).setBundle(extras);
		} else if (flag == 2) {
			RechargeData rechargeData = (RechargeData) getIntent()
					.getSerializableExtra("data");
			if (rechargeData == null) {
				back(200, 100, "充值参数为空", null);
				return;
			}
			String msg = rechargeData.checkDate();
			if (!StringUtil.isEmpty(msg)) {
				back(200, 101, msg+"参数错误", null);
				return;
			}
			Map<String, String> map = rechargeData.constructRechargeData();
			map.put("appversion", "2.0.1");

			Bundle extra = new Bundle();
			extra.putSerializable("rechargedata", rechargeData);

			// Tag 2 starts a two-step flow. The reply to it triggers a second post, tagged 3, for
			// the fast-pay bank list.
			ConnectionUtil.getInstance(this).connPost(
					Conts.getRechargeAction(), map, 2);
			ConnectionUtil.getInstance(this).setBundle(extra);

		} else if (flag == 3) {
			WithdrawData wData = (WithdrawData) getIntent()
					.getSerializableExtra("data");
			if (wData == null) {
				back(300, 100, "提现参数为空", null);
				return;
			}
			String msg = wData.checkDate();
			if (!StringUtil.isEmpty(msg)) {
				back(300, 101, msg+"参数错误", null);
				return;
			}
			Map<String, String> map = wData.constructWithdrwaData();
			Bundle extra = new Bundle();
			extra.putSerializable("widthdraw", wData);

			// Withdraw uses tag 4, not 3, because 3 is taken by the recharge bank-list step.
			ConnectionUtil.getInstance(this).connPost(
					Conts.getWidthdrawAction(), map, 4);
			ConnectionUtil.getInstance(this).setBundle(extra);
		} else if (flag == 4) {
			TransferData tData = (TransferData) this.getIntent()
					.getSerializableExtra("data");
			if (tData == null) {
				back(400, 100, "转账参数为空", null);
				return;
			}
			String msg = tData.checkData();
			if (!StringUtil.isEmpty(msg)) {
				back(400, 101, msg+"参数错误", null);
				return;
			}
			Map<String, String> map = tData.constructTransferData();
			Bundle extras = new Bundle();
			extras.putSerializable("transfer", tData);
			ConnectionUtil.getInstance(this).setBundle(extras);
			ConnectionUtil.getInstance(this).connPost(
					Conts.getTransferAction(), map, 5);
		} else if (flag == 5) {
			AuthData aData = (AuthData) this.getIntent().getSerializableExtra(
					"data");
			if (aData == null) {
				back(500, 100, "授权参数为空", null);
				return;
			}
			String msg = aData.checkDate();
			if (!StringUtil.isEmpty(msg)) {
				back(500, 101, msg+"参数错误", null);
				return;
			}
			// No bundle is set for authorization. The progress 6 handler never reads extras.
			Map<String, String> map = aData.constructAuthData();
			ConnectionUtil.getInstance(this).connPost(
					Conts.getAuthorizationAction(), map, 6);
		} else if (flag == 6) {
			TernData tData = (TernData) this.getIntent().getSerializableExtra(
					"data");
			if (tData == null) {
				back(600, 100, "三合一接口参数为空", null);
				return;
			}
			String msg = tData.checkData();
			if (!StringUtil.isEmpty(msg)) {
				back(600, 101, msg+"参数为空", null);
				return;
			}
			Map<String, String> map = tData.constructTernData();
			map.put("appversion", "2.0.1");
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("terndata", tData);
			ConnectionUtil.getInstance(this).setBundle(bundle);
			ConnectionUtil.getInstance(this).connPost(
					Conts.getThreeinoneAction(), map, 7);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is ignored. Every child screen's resultCode and data go straight to this
		// activity's caller.
		setResult(resultCode, data);
		finish();
	}
	
	@Override
	public void backKeyDown() {

	}

	@Override
	public void onFresh(int result, int progress, String text, Bundle extras,
			Object... objects) {
		// 321 marks a reply that arrived. -1 marks a failed request. Any other result value is
		// dropped silently.
		if (321 == result) {
			if (progress == 1) {
				loadingAnimation.stop();
				Map<String, Object> map = JsonUtil.parserRegister(text);
				// The inner code 321 repeats the success value. Any other code is handed back
				// unchanged with the server's message.
				int code = (Integer) map.get("code");
				if (code == 321) {
					Intent intent = new Intent();
					User user = (User) map.get("user");
					int flag = user.getFlag();
					// User flag 6 opens RegisterFirstActivity and 7 opens UserInfoActivity with
					// the sid and its signature. Every other flag opens BindActivity.
					if(flag == 6) {
						intent.setClass(ControllerActivity.this, RegisterFirstActivity.class);
					}else if(flag == 7) {
						String sid = map.get("sid").toString();
						String sidsigninfo = map.get("sidsigninfo").toString();
						intent.putExtra("sid", sid);
						intent.putExtra("sidsigninfo", sidsigninfo);
						intent.setClass(ControllerActivity.this, UserInfoActivity.class);
					}else {
						intent.setClass(ControllerActivity.this, BindActivity.class);
					}
					intent.putExtra("user", user);
					intent.putExtra("data", extras.getSerializable("rdata"));
					startActivityForResult(intent, 100);
				} else {
					String message = String.valueOf(map.get("message"));
					back(100, code, message, null);
				}
			} else if (progress == 2) {// 充值
				Map<String, Object> map = JsonUtil.paraseRechargeDate(text);

				int status = (Integer) map.get("status");

				// Status 666 does not open a screen yet. It stores the user and card list in the
				// bundle and posts again for the fast-pay bank list.
				if (status == 666) {
					User user = (User) map.get("user");
					List cardList = (List) map
							.get("cardList");

					Map<String, String> maps = new HashMap<String, String>();
					// Fixed query for the bank list: phone=1, cardtype=0, act=1. The platform id
					// comes from the recharge request saved at tag 2.
					maps.put("phone", "1");
					maps.put("cardtype", "0");
					maps.put("act", "1");
					Bundle bundle = null;
					// A fresh Bundle is used when none came back. In that case getSerializable
					// returns null and the getPlatformdd call below fails.
					if (extras == null) {
						bundle = new Bundle();
					} else {
						bundle = extras;
					}
					RechargeData rechargeData = (RechargeData) bundle
							.getSerializable("rechargedata");
					maps.put("PlatformMoneymoremore",
							rechargeData.getPlatformdd());

					bundle.putParcelableArrayList("cardList",
							(ArrayList) cardList);
					bundle.putSerializable("user", user);

					ConnectionUtil.getInstance(this).connPost(
							Conts.getFastBankAction(), maps, 3);
					ConnectionUtil.getInstance(this).setBundle(bundle);
				} else {
					String message = map.get("message").toString();
					back(200, status, message, null);
				}
			} else if (progress == 3) {// 快捷支付银行列表
				loadingAnimation.stop();
				List list = JsonUtil.parseBank(text);
				// Example: a non-empty bank list opens RechargeActivity with the user, request,
				// card list and bank list, all carried over from tag 2. A null or empty list
				// returns category 200 with code 104.
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(ControllerActivity.this,
							RechargeActivity.class);
					intent.putExtra("user", extras.getSerializable("user"));
					intent.putExtra("data", extras.getSerializable("rechargedata"));
					intent.putParcelableArrayListExtra("cardlist", extras.getParcelableArrayList("cardList"));
					intent.putParcelableArrayListExtra("banklist", (ArrayList) list);
					this.startActivityForResult(intent, 200);
				}else {
					back(200,104,"快捷支付银行列表获取失败，请重试",null);
				}
			} else if (progress == 4) {// 提现
				loadingAnimation.stop();
				Map<String, Object> map =  JsonUtil.parseWithdrawDeposit(text);
				int status = (Integer) map.get("status");
				if(status==666) {
					Intent intent = new Intent(ControllerActivity.this,
							WithdrawDepositActivity.class);
					User user = (User) map.get("user"); 
					intent.putExtra("user", user);
					Bundle bundle = null;
					if (extras == null) {
						bundle = new Bundle();
					} else {
						bundle = extras;
					}
					Serializable data = bundle
							.getSerializable("widthdraw");
					intent.putExtra("data", data);
					startActivityForResult(intent, 300);
					
				}else {
					String errorMsg = String.valueOf(map.get("message"));
					back(300, status,errorMsg, null);
				}
			} else if (progress == 5) {// 转账
				loadingAnimation.stop();
				Map<String, Object> map = JsonUtil.parseLoan(text);
				int status = (Integer) map.get("status");
				// Transfer success is 888, unlike the 666 used by recharge and withdraw.
				if (status == 888) {
					currentUser = (User) map.get("user");
					Intent intent = new Intent(ControllerActivity.this,
							AccountActivity.class);
					intent.putExtra("user", currentUser);
					Serializable tData = extras.getSerializable("transfer");
					intent.putExtra("tdata", tData);
					startActivityForResult(intent, 30);
				} else {
					String error = String.valueOf(map.get("message"));
					back(400, status, error, null);
				}
			} else if (progress == 6) {// 授权
				Map<String, Object> map = JsonUtil.parseAuthorization(text);
				int status = (Integer) map.get("status");
				if (888 == status) {
					Intent intent = new Intent(ControllerActivity.this,
							AuthorizationActivity.class);
					User user = (User) map.get("user");
					intent.putExtra("user", user);
					startActivityForResult(intent, 400);
				} else {
					String errorMsg = String.valueOf(map.get("message"));
					back(500, status, errorMsg, null);
				}
			} else if (progress == 7) {//三合一接口
				Map<String, Object> map = JsonUtil.paraseThreeinone(text);
				// The status is parsed from its string form here, while the other branches cast it
				// to Integer directly.
				int status = Integer.parseInt(map.get("status").toString());	
				// Only a reply with a user (a tempid) opens the screen; an unbind or query answered
				// 88 without one is handed back as it is.
				if (88 == status && map.get("user") != null) {//正确
					Intent intent = new Intent(ControllerActivity.this, ThreeinoneActivity.class);
					User user = (User) map.get("user");
					intent.putExtra("user", user);
					Serializable tData = extras.getSerializable("terndata");
					intent.putExtra("terndata", tData);
					startActivityForResult(intent, 50);
				} else {
					String errorMsg = map.get("message").toString();
					back(600, status, errorMsg, null);
				}
			}
		} else if (-1 == result) {// 请求网络异常
			// Network failures map to their category with code 103. Progress 2 and 3 both belong
			// to recharge, so either yields 200.
			if (progress == 1) {// 请求开户网络错误
				back(100, 103, "请求数据异常", null);
			} else if (progress == 2 || progress == 3) {
				back(200, 103, "请求数据异常", null);
			} else if (progress == 4) {
				back(300, 103, "请求数据异常", null);
			} else if (progress == 5) {// 转账
				back(400, 103, "请求数据异常", null);
			} else if (progress == 6) {// 授权
				back(500, 103, "请求数据异常", null);
			}else if(progress == 7) {//三合一
				back(600, 103, "请求数据异常", null);
			}
		}
	}

}
