/*
 * Collects three security questions with their answers during registration and passes them to
 * RegisterFinishActivity. Each question row shows either a spinner over the R.array.question list
 * or, after its toggle button is pressed, a free-text field. The three ...FromList flags record
 * which of the two the submit step reads. Clicks from all five controls arrive at the single
 * onClick and are told apart by the numeric ids assigned in onCreate. A valid submit re-targets
 * the incoming intent, starts it for a result, and registers this activity with ActivityManager
 * under "security", the key that the back paths remove. onActivityResult either keeps the form
 * open on code 14 or hands the outcome to back.
 */
package com.zentetec.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetec.more.R;
import com.zentetec.more.adapter.QuestionAdapter;
import com.zentetec.more.basil.ActivityManager;
import com.zentetec.more.basil.BaseActivity;
import com.zentetec.more.bean.RegisterData;
import com.zentetec.more.bean.User;
import com.zentetec.more.utils.BaseUtil;
import com.zentetec.more.utils.StringUtil;
import com.zentetec.more.view.MddDialog;
import com.zentetec.more.view.MddDialog.OnEnterListener;

/**
 * 安保问题
 */
public class SecurityActivity extends BaseActivity implements OnClickListener,
		OnEnterListener {

	/**
	 * 标题
	 */
	private View titleViews[];
	/**
	 * 问题一布局
	 */
	private RelativeLayout questOneLayout;
	/**
	 * 问题二布局
	 */
	private RelativeLayout questTwoLayout;
	/**
	 * 问题三布局
	 */
	private RelativeLayout questThreeLayout;
	/**
	 * 问题1选择框
	 */
	private Spinner questOneSpinner;
	/**
	 * 问题2选择框
	 */
	private Spinner questTwoSpinner;
	/**
	 * 问题3选择框
	 */
	private Spinner questThreeSpinner;

	/**
	 * 问题1选择图标
	 */
	private ImageView chooseImageOne;
	/**
	 * 问题2选择图标
	 */
	private ImageView chooseImageTwo;
	/**
	 * 问题3选择图标
	 */
	private ImageView chooseImageThree;
	/**
	 * 安保问题列表
	 */
	private String questions[];
	/**
	 * 问题1选择框切换按钮
	 */
	private Button chooseQuestionBtnOne;
	/**
	 * 问题2选择框切换按钮
	 */
	private Button chooseQuestionBtnTwo;
	/**
	 * 问题3选择框切换按钮
	 */
	private Button chooseQuestionBtnThree;
	/**
	 * 问题1输入框
	 */
	private EditText questionEditOne;
	/**
	 * 问题2输入框
	 */
	private EditText questionEditTwo;
	/**
	 * 问题3输入框
	 */
	private EditText questionEditThree;

	/**
	 * 问题1回答
	 */
	private EditText answerEditOne;
	/**
	 * 问题2回答
	 */
	private EditText answerEditTwo;
	/**
	 * 问题3回答
	 */
	private EditText answerEditThree;

	/**
	 * 问题1选择框是否显示
	 */
	private boolean questionOneFromList = true;
	/**
	 * 问题2选择框是否显示
	 */
	private boolean questionTwoFromList = true;
	/**
	 * 问题3选择框是否显示
	 */
	private boolean questionThreeFromList = true;

	/**
	 * 提交按钮
	 */
	private Button submitBtn;

	/**
	 * 提示框
	 */
	private MddDialog dialog;
	/**
	 * User
	 */
	private User user;
	/**
	 * Passed on to the next screen without being read or changed here.
	 */
	private RegisterData registerData;
	/**
	 * Read from the "bind" extra, false when it is absent, and forwarded unchanged on submit.
	 */
	private boolean bind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mddsecurity);
		user = (User)getIntent().getSerializableExtra("user");
		registerData = (RegisterData)getIntent().getSerializableExtra("data");
		bind = getIntent().getBooleanExtra("bind", false);
		titleViews = initTitle(findViewById(R.id.base_title), "安保问题", null);
		// Id 4 sends the title's left view to case 4 of onClick.
		titleViews[0].setId(4);
		titleViews[2].setVisibility(View.GONE);
		questOneLayout = (RelativeLayout) findViewById(R.id.quest_one);
		questTwoLayout = (RelativeLayout) findViewById(R.id.quest_two);
		questThreeLayout = (RelativeLayout) findViewById(R.id.quest_three);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		((TextView) questOneLayout.findViewById(R.id.question_1))
				.setText("问题1:");
		((TextView) questTwoLayout.findViewById(R.id.question_1))
				.setText("问题2:");
		((TextView) questThreeLayout.findViewById(R.id.question_1))
				.setText("问题3:");

		((TextView) questOneLayout.findViewById(R.id.answer_text))
				.setText("答案1:");
		((TextView) questTwoLayout.findViewById(R.id.answer_text))
				.setText("答案2:");
		((TextView) questThreeLayout.findViewById(R.id.answer_text))
				.setText("答案3:");

		// All three rows inflate the same child layout, so each lookup is scoped to its own row; a
		// plain findViewById would return the first row's view for every field.
		questOneSpinner = (Spinner) questOneLayout
				.findViewById(R.id.quest_one_spinner);
		questTwoSpinner = (Spinner) questTwoLayout
				.findViewById(R.id.quest_one_spinner);
		questThreeSpinner = (Spinner) questThreeLayout
				.findViewById(R.id.quest_one_spinner);

		chooseQuestionBtnOne = (Button) questOneLayout
				.findViewById(R.id.choose_question);
		chooseQuestionBtnTwo = (Button) questTwoLayout
				.findViewById(R.id.choose_question);
		chooseQuestionBtnThree = (Button) questThreeLayout
				.findViewById(R.id.choose_question);

		questionEditOne = (EditText) questOneLayout
				.findViewById(R.id.question_edit);
		questionEditTwo = (EditText) questTwoLayout
				.findViewById(R.id.question_edit);
		questionEditThree = (EditText) questThreeLayout
				.findViewById(R.id.question_edit);

		answerEditOne = (EditText) questOneLayout
				.findViewById(R.id.answer_edit);
		answerEditTwo = (EditText) questTwoLayout
				.findViewById(R.id.answer_edit);
		answerEditThree = (EditText) questThreeLayout
				.findViewById(R.id.answer_edit);

		chooseImageOne = (ImageView) questOneLayout
				.findViewById(R.id.choose_image);
		chooseImageTwo = (ImageView) questTwoLayout
				.findViewById(R.id.choose_image);
		chooseImageThree = (ImageView) questThreeLayout
				.findViewById(R.id.choose_image);
		// Id 5 routes the submit button to case 5, the validation and forward path.
		submitBtn.setId(5);

		questionEditOne.setHint("请设置您的第一个问题");
		questionEditTwo.setHint("请设置您的第二个问题");
		questionEditThree.setHint("请设置您的第三个问题");

		answerEditOne.setHint("请输入您问题的答案");
		answerEditTwo.setHint("请输入您问题的答案");
		answerEditThree.setHint("请输入您问题的答案");

		// Ids 1 to 3 send each row's toggle button to the matching case in onClick.
		chooseQuestionBtnOne.setId(1);
		chooseQuestionBtnTwo.setId(2);
		chooseQuestionBtnThree.setId(3);

		dialog = new MddDialog(SecurityActivity.this, MddDialog.DIALOG_TYPE_MESSAGE);
		dialog.setEnterBtnText("知道了");

		// One adapter is shared by all three spinners, and the same array is indexed by spinner
		// position at submit, so the two must stay in sync.
		questions = getResources().getStringArray(R.array.question);
		QuestionAdapter adapter = new QuestionAdapter(questions, this);
		questOneSpinner.setAdapter(adapter);
		questTwoSpinner.setAdapter(adapter);
		questThreeSpinner.setAdapter(adapter);

		// Different starting positions mean an untouched form already holds three distinct
		// questions and passes the duplicate checks.
		questOneSpinner.setSelection(0);
		questTwoSpinner.setSelection(1);
		questThreeSpinner.setSelection(2);

		// If the current size string appears in R.array.screensize, the generic bg_main_item
		// background is used. Otherwise a background is picked from the second value returned by
		// getScreenSize.
		String[] screenSize = getResources().getStringArray(R.array.screensize);
		boolean isExits = false;
		String currentSize = BaseUtil.getScreenSizeString(this);
		for (String size : screenSize) {
			if (size.equals(currentSize)) {
				isExits = true;
				break;
			}
		}
		if (!isExits) {
			int[] mySize = BaseUtil.getScreenSize(this);
			// Thresholds on the second size value: 720 and 1080 both give item_main108, 1920 gives
			// item_main160, and 2560 gives item_main300.
			if (mySize[1] <= 800) {
				questOneLayout.setBackgroundResource(R.drawable.item_main108);
				questTwoLayout.setBackgroundResource(R.drawable.item_main108);
				questThreeLayout.setBackgroundResource(R.drawable.item_main108);
			} else if (mySize[1] > 800 && mySize[1] <= 1280) {
				questOneLayout.setBackgroundResource(R.drawable.item_main108);
				questTwoLayout.setBackgroundResource(R.drawable.item_main108);
				questThreeLayout.setBackgroundResource(R.drawable.item_main108);
			} else if (mySize[1] > 1280 && mySize[1] <= 1920) {
				questOneLayout.setBackgroundResource(R.drawable.item_main160);
				questTwoLayout.setBackgroundResource(R.drawable.item_main160);
				questThreeLayout.setBackgroundResource(R.drawable.item_main160);
			} else if (mySize[1] > 1920) {
				questOneLayout.setBackgroundResource(R.drawable.item_main300);
				questTwoLayout.setBackgroundResource(R.drawable.item_main300);
				questThreeLayout.setBackgroundResource(R.drawable.item_main300);
			}
		} else {
			questOneLayout.setBackgroundResource(R.drawable.bg_main_item);
			questTwoLayout.setBackgroundResource(R.drawable.bg_main_item);
			questThreeLayout.setBackgroundResource(R.drawable.bg_main_item);
		}

		chooseQuestionBtnOne.setOnClickListener(this);
		chooseQuestionBtnTwo.setOnClickListener(this);
		chooseQuestionBtnThree.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		dialog.setEnterListener(this);
		titleViews[0].setOnClickListener(this);
	}
	/**
	 * Uses result code 10, the same code as the title back view (case 4), and drops the "security"
	 * entry as it does.
	 */
	@Override
	public void backKeyDown() {
		setResult(10);
		ActivityManager.getInstance().removeActivity("security");
		finish();
	}

	public void onFresh(Object... object) {

	}

	@Override
	public void onFresh(int type, int code, String json, Bundle data,
			Object... object) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the ids set in onCreate rather than on layout ids.
		switch (v.getId()) {
		case 1:
			// Each press flips the flag and swaps visibility. For example, true hides the spinner
			// and arrow image and shows the edit text, and the next press restores them.
			if (questionOneFromList) {
				questionOneFromList = false;
				questOneSpinner.setVisibility(View.GONE);
				questionEditOne.setVisibility(View.VISIBLE);
				chooseImageOne.setVisibility(View.GONE);
			} else {
				questionOneFromList = true;
				questOneSpinner.setVisibility(View.VISIBLE);
				questionEditOne.setVisibility(View.GONE);
				chooseImageOne.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (questionTwoFromList) {
				questionTwoFromList = false;
				questTwoSpinner.setVisibility(View.GONE);
				questionEditTwo.setVisibility(View.VISIBLE);
				chooseImageTwo.setVisibility(View.GONE);
			} else {
				questionTwoFromList = true;
				questTwoSpinner.setVisibility(View.VISIBLE);
				chooseImageTwo.setVisibility(View.VISIBLE);
				questionEditTwo.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (questionThreeFromList) {
				questionThreeFromList = false;
				questThreeSpinner.setVisibility(View.GONE);
				chooseImageThree.setVisibility(View.GONE);
				questionEditThree.setVisibility(View.VISIBLE);
			} else {
				questionThreeFromList = true;
				questThreeSpinner.setVisibility(View.VISIBLE);
				chooseImageThree.setVisibility(View.VISIBLE);
				questionEditThree.setVisibility(View.GONE);
			}
			break;
		// Same exit as backKeyDown: result 10, remove the "security" entry, finish.
		case 4:
			setResult(10);
			ActivityManager.getInstance().removeActivity("security");
			finish();
			break;
		case 5:
			String question1;
			// In list mode the question text comes from the array at the spinner's selected
			// position. In typed mode it is whatever the user entered.
			if (questionOneFromList) {
				question1 = questions[questOneSpinner
						.getSelectedItemPosition()];
			} else {
				question1 = questionEditOne.getText().toString();
			}
			// Checks run in a fixed order: q1, a1, q2, q2≠q1, a2, q3, q3≠q1/q2, a3. The first
			// failure shows the dialog and returns, so only one message appears at a time.
			if (StringUtil.isEmpty(question1)) {
				dialog.setMessage("安保问题1不能为空");
				dialog.show();
				return;
			}
			String answer1 = answerEditOne.getText().toString();
			if (StringUtil.isEmpty(answer1)) {
				dialog.setMessage("答案1不能为空");
				dialog.show();
				return;
			}

			String question2;
			if (questionTwoFromList) {
				question2 = questions[questTwoSpinner
						.getSelectedItemPosition()];
			} else {
				question2 = questionEditTwo.getText().toString();
			}
			if (StringUtil.isEmpty(question2)) {
				dialog.setMessage("安保问题2不能为空");
				dialog.show();
				return;
			}
			// The comparison is exact string equality, so typing text identical to a list entry
			// counts as a duplicate, while a variant differing only by spaces does not.
			if (question2.equals(question1)) {
				dialog.setMessage("安保问题不能相同");
				dialog.show();
				return;
			}
			String answer2 = answerEditTwo.getText().toString();
			if (StringUtil.isEmpty(answer2)) {
				dialog.setMessage("答案2不能为空");
				dialog.show();
				return;
			}
			String question3;
			if (questionThreeFromList) {
				question3 = questions[questThreeSpinner
						.getSelectedItemPosition()];
			} else {
				question3 = questionEditThree.getText().toString();
			}
			if (StringUtil.isEmpty(question3)) {
				dialog.setMessage("安保问题3不能为空");
				dialog.show();
				return;
			}
			if (question3.equals(question2) || question3.equals(question1)) {
				dialog.setMessage("安保问题不能相同");
				dialog.show();
				return;
			}
			String answer3 = answerEditThree.getText().toString();
			if (StringUtil.isEmpty(answer3)) {
				dialog.setMessage("答案3不能为空");
				dialog.show();
				return;
			}
			// Reuses the intent that opened this screen, so any extras it already carried travel
			// on to RegisterFinishActivity alongside the ones added below.
			Intent data = getIntent();
			data.setClass(this, RegisterFinishActivity.class);
			data.putExtra("user", user);
			data.putExtra("data", registerData);
			data.putExtra("question", true);
			data.putExtra("question1", question1);
			data.putExtra("question2", question2);
			data.putExtra("question3", question3);
			data.putExtra("answer1", answer1);
			data.putExtra("answer2", answer2);
			data.putExtra("answer3", answer3);
			data.putExtra("bind", bind);
			// Registered before the launch so the entry is already present while the next screen
			// runs.
			ActivityManager.getInstance().putActivity("security", this);
			startActivityForResult(data, 11);

			break;
		default:
			break;
		}
	}

	@Override
	public void onEntermsgListener(View v) {
		// The same dialog serves every validation message, and its only button just closes it.
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves this screen open with no change.
		if (data != null) {
			// A missing "code" defaults to 88, which skips the code 14 branch and goes to back.
			int code = data.getIntExtra("code", 88);
			// Code 14 keeps the user on this form to choose the questions again instead of
			// closing.
			if (code == 14) {
				dialog.setMessage("安保问题错误,请重新选择");
				dialog.show();
				return;
			}
			back(100, code, data.getStringExtra("message"),
					data.getStringExtra("resultStr"));
		}
	}

}
