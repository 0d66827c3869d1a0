/*
 * Turns server responses, mostly JSON text and in a few cases comma- or pipe-delimited text, into
 * raw HashMaps or lists that callers read by fixed string keys. Most parsers follow one shape.
 * Empty input or a JSONException gives a status or code of 103 or 100 with a fixed message. A
 * present marker field (tempid, rid, ids, smid, or cardid with wid) gives a success code and a
 * filled User. Otherwise ResultCode and Message are copied across, with fixed fallbacks when they
 * are missing. Only toGson uses the lazily created singleton; every parser except
 * parseUserRegister is static and keeps no state between calls.
 */
package com.zentetec.more.utils;

import com.google.gson.Gson;
import com.zentetec.more.R;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.Card;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static JsonUtil instance;
	/**
	 * Static, but assigned only inside the constructor, so it stays null until getInstance has run
	 * at least once.
	 */
	private static Gson gson;
	
	private JsonUtil()
	{
		gson = new Gson();
	}
	
	/**
	 * Lazy creation: the first call builds the instance and with it the Gson object, and later
	 * calls return that same instance.
	 */
	public static JsonUtil getInstance()
	{
		if(instance == null)
		{
			instance = new JsonUtil();
		}
		
		return instance;
	}
	
	/**
	 * Serialises any object with the Gson built by the constructor, so it must be reached through
	 * getInstance.
	 */
	public String toGson(Object obj)
	{
		return gson.toJson(obj);
	}
	
	/** 解析返回开户信息 */
	public Map parseUserRegister(String date)
	{
		// Starts as null and is replaced by a new map on every path, so the method never returns
		// null.
		Map map = null;
		if(StringUtil.isEmpty(date))
		{
			map = new HashMap();
			map.put("code", 103);
			map.put("message", "乾多多数据解析异常");
			
			return map;
		}
		else
		{
			try
			{
				// A malformed string throws JSONException here, which the catch below turns into
				// the same code 103 answer as empty input.
				JSONObject  jb = new JSONObject(date);
				map = new HashMap();
				// optInt returns 0 when ResultCode is absent or not numeric, so a missing code
				// falls into the else branch and is copied as 0.
				int code = jb.optInt("ResultCode");
				String message = jb.optString("Message");
				// Only 88 takes this branch; only this branch adds the two account fields to the
				// map.
				if(88 == code)
				{
					map.put("code", 88);
					
					// Re-reads Message so that an empty one is replaced by a fixed text; the value
					// read into message above is overwritten here.
					message = StringUtil.isEmpty(jb.optString("Message")) ? "乾多多开户成功" : jb.optString("Message");
					map.put("MoneymoremoreId", jb.optString("MoneymoremoreId"));
					map.put("AccountNumber", jb.optString("AccountNumber"));
					map.put("message", message);
				}
				else
				{
					message = StringUtil.isEmpty(jb.optString("Message")) ? "乾多多开户失败" : jb.optString("Message");
					map.put("code", code);
					map.put("message", message);
				}
			}
			catch(JSONException e)
			{
				map = new HashMap();
				map.put("code", 103);
				map.put("message", "乾多多数据解析异常");
			}
			
			return map;
		}
	}
	
	/**
	 * 解析充值数据
	 */
	public static Map paraseRechargeDate(String date){
		// Result keys: status always; message on failure; user, and cardList when UsedCardList is
		// present, on success.
		Map map = new HashMap();
		if(StringUtil.isEmpty(date)){
			map.put("status", 103);
			map.put("message", "返回数据解析异常");
			return map;
		}
		else{
			String message="";
			try {
				JSONObject json = new JSONObject(date);
				String rid = json.optString("rid");
				// A non-empty rid is what marks a successful response; ResultCode is not checked
				// on this path.
				if(!StringUtil.isEmpty(rid)){
					User user = new User();
					// 666 is the success status this parser writes whenever rid is present.
					map.put("status", 666);
					user.setRealname(json.optString("RealName"));
					user.setMddAccount(json.optString("MoneymoremoreAccount"));
					user.setAmount(json.optString("Amount"));
					user.setIdcard(json.optString("IdentificationNo"));
					user.setPlatformAccount(json.optString("PlatformAccount"));
					user.setRecordId(json.optString("RecordId"));
					user.setRid(json.optString("rid"));
					user.setMsgurl(json.optString("msgurl"));
					
					map.put("user", user);
					
					// optString gives an empty string when the key is missing, so cardList is left
					// out of the map rather than stored as an empty list.
					String usedCardJson = json.optString("UsedCardList");
					
					if(!StringUtil.isEmpty(usedCardJson)){
						// UsedCardList is read as text and parsed again, so it may arrive either
						// as a nested array or as a string holding array text.
						JSONArray jsonArray=new JSONArray(usedCardJson);
						List cardList = new ArrayList();
						for(int i=0; i<jsonArray.length(); i++){
							Card card = new Card();
							// getJSONObject throws if an element is not an object, which drops the
							// whole result into the catch below and discards the user already
							// stored.
							JSONObject jobj = jsonArray.getJSONObject(i);
							card.setId(jobj.optInt("id"));
							card.setBankID(jobj.optString("bankId"));
							card.setBankCode(jobj.optString("bankCode"));
							card.setBankPicCode(jobj.optString("bankPicCode"));
							card.setBankName(jobj.optString("bankName"));
							card.setTailNo(jobj.optString("tailNo"));
							card.setCardNo(jobj.optString("cardNo"));
							card.setMobile(jobj.optString("mobile"));
							cardList.add(card);
						}
						
						map.put("cardList", cardList);
					}
				}else{
					// A missing or zero ResultCode becomes 103, so 0 is never returned as a
					// status. For example, {"Message":""} gives status 103 and the fallback
					// message.
					int code = json.optInt("ResultCode") == 0 ? 103 : json.optInt("ResultCode");
					message = StringUtil.isEmpty(json.optString("Message")) ? "返回数据异常" : json.optString("Message");
					map.put("status", code);
					map.put("message", message);
				}
				
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "返回数据解析异常");
			}
		}
		
		return map;
	}
	
	/**
	 * 解析银行数字
	 */
	public static List parseBank(String data){
		// Stays null for empty input, so callers get null rather than an empty list.
		List list = null;
		if (!StringUtil.isEmpty(data)) {
			// Input is records separated by '|', each record being "id,name,code". For example
			// "1,A,x|6,B,y" gives two Bank objects: id 1 with the bank_1 icon and id 6 with the
			// default icon.
			String[] banks = data.split("\\|");
			
			if (banks != null) {
				if (banks.length > 0) {
					list = new ArrayList();
					for (String bankStr : banks) {
						Bank bank = new Bank();
						String[] bankInfo = bankStr.split(",");
						// The first field must be an integer and each record needs at least three
						// fields; a shorter record or a non-numeric id throws, and nothing here
						// catches it.
						bank.setId(Integer.parseInt(bankInfo[0]));
						bank.setName(bankInfo[1]);
						// Picks a drawable by numeric id; any id not listed, such as 6, 14 or 30,
						// falls through to the default launcher icon.
						switch (bank.getId()) {
							case 1:
								bank.setImageId(R.drawable.bank_1);
								break;
	
							case 2:
								bank.setImageId(R.drawable.bank_2);
								break;
								
							case 3:
								bank.setImageId(R.drawable.bank_3);
								break;
								
							case 4:
								bank.setImageId(R.drawable.bank_4);
								break;
								
							case 5:
								bank.setImageId(R.drawable.bank_5);
								break;
								
							case 7:
								bank.setImageId(R.drawable.bank_7);
								break;
								
							case 8:
								bank.setImageId(R.drawable.bank_8);
								break;
								
							case 9:
								bank.setImageId(R.drawable.bank_9);
								break;
								
							case 10:
								bank.setImageId(R.drawable.bank_10);
								break;
								
							case 11:
								bank.setImageId(R.drawable.bank_11);
								break;
								
							case 12:
								bank.setImageId(R.drawable.bank_12);
								break;
								
							case 13:
								bank.setImageId(R.drawable.bank_13);
								break;
								
							case 15:
								bank.setImageId(R.drawable.bank_15);
								break;
								
							case 17:
								bank.setImageId(R.drawable.bank_17);
								break;
	
							case 18:
								bank.setImageId(R.drawable.bank_18);
								break;
								
							case 19:
								bank.setImageId(R.drawable.bank_19);
								break;
								
							case 20:
								bank.setImageId(R.drawable.bank_20);
								break;
								
							case 21:
								bank.setImageId(R.drawable.bank_21);
								break;
								
							case 22:
								bank.setImageId(R.drawable.bank_22);
								break;
								
							case 23:
								bank.setImageId(R.drawable.bank_23);
								break;
								
							case 24:
								bank.setImageId(R.drawable.bank_24);
								break;
								
							case 25:
								bank.setImageId(R.drawable.bank_25);
								break;
								
							case 26:
								bank.setImageId(R.drawable.bank_26);
								break;
								
							case 27:
								bank.setImageId(R.drawable.bank_27);
								break;
								
							case 28:
								bank.setImageId(R.drawable.bank_28);
								break;
								
							case 29:
								bank.setImageId(R.drawable.bank_29);
								break;
								
							case 31:
								bank.setImageId(R.drawable.bank_31);
								break;
								
							case 32:
								bank.setImageId(R.drawable.bank_32);
								break;
								
							default:
								bank.setImageId(R.drawable.ic_launcher);
								break;
						}
						// The code field is set after the icon, from the third comma-separated
						// field.
						bank.setCode(bankInfo[2]);
						list.add(bank);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 贷款转账返回结果
	 * @return map
	 */
	public static Map parseLoan(String data){
		// Result keys: status always; user on success; message on failure.
		Map map = new HashMap();
		if(StringUtil.isEmpty(data)){
			map.put("status", 103);
			map.put("message", "返回数据解析异常");
			return map;
		}
		else{
			try {
				
				User user = new User();
				List list = new ArrayList();
				JSONObject json = new JSONObject(data);
				String ids = json.optString("ids");
				// Both are read up front, but they are only used when ids is empty.
				int resultCode = json.optInt("ResultCode");
				String message =  json.optString("Message");
				
				// A non-empty ids field marks success and sets status 888; the id string is stored
				// later as the user's rid.
				if(!StringUtil.isEmpty(ids)){
					map.put("status", 888);
					
					String listStr = json.optString("LoanList");
					// Kept as raw text on the user, separately from the parsed LoanList below.
					String loanJsonList = json.optString("LoanJsonList");
					user.setLoanjsonList(loanJsonList);
					// Removes every backslash so that an escaped array string such as
					// [{\"Amount\":\"1\"}] becomes parseable array text.
					if (listStr.indexOf("\\") != -1) {
						listStr = listStr.replace("\\", "");
					}
					
					JSONArray arr = new JSONArray(listStr);
					
					
					for (int i = 0; i < arr.length(); i++) {
						Map m = new HashMap();
						JSONObject arrayJson = arr.getJSONObject(i);
						// getString throws when any of these seven keys is missing, which sends
						// the whole call to the catch and status 103.
						m.put("Amount", arrayJson.getString("Amount"));
						m.put("InAccount", arrayJson.getString("InAccount")); 
						m.put("InMoneymoremore", arrayJson.getString("InMoneymoremore")); 
						m.put("InName", arrayJson.getString("InName"));
						m.put("OutAccount", arrayJson.getString("OutAccount"));
						m.put("OutMoneymoremore", arrayJson.getString("OutMoneymoremore"));
						m.put("OutName", arrayJson.getString("OutName"));
						list.add(m);
						
					}
					

					
					// These also use getString, so a missing account, platform account or RecordId
					// makes the call fail with status 103 even though ids was present.
					user.setMddAccount(json.getString("MoneymoremoreAccount"));
					user.setPlatformAccount(json.getString("PlatformAccount"));
					user.setRecordId(json.getString("RecordId"));
					user.setRid(ids);
					user.setLoanList(list);
					
					map.put("user", user);
					
				}else{
					map.put("status", resultCode);
					map.put("message", message);
				}
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "返回数据解析异常");
				e.printStackTrace();
			}
		}
		
		return map;
	}
	
	/**
	 * 发送短信解析json
	 * @param data 返回json字符串
	 * @return map
	 */
	public static Map parseSendMessage(String data){
		// Tries JSON first; when the text is not JSON, the catch block reads the raw text as a
		// plain status string.
		Map map = new HashMap();
		try {
			JSONObject json = new JSONObject(data);
			String sendState = json.optString("sendState");
			// Only the exact value "success" counts; any other sendState, including a missing one,
			// gives status -1.
			if("success".equals(sendState)){
				map.put("status", 321);
				map.put("message", "短信发送成功");
			}else{
				map.put("status", -1);
				String sendResult = json.optString("sendResult");
				sendResult = StringUtil.isEmpty(sendResult) ? "短信发送失败" : sendResult;
				map.put("message", sendResult);
			}
		} catch (JSONException e) {
			if(!StringUtil.isEmpty(data)){
				// Fallback for plain-text replies: the substring "success" anywhere in the text is
				// enough for status 321.
				if(data.indexOf("success") != -1){
					map.put("status", 321);
					map.put("message", "短信发送成功");
				}else{
					// The exact strings "-1", "-2", "-5" and "-6" each map to a fixed message; all
					// of them return status -1.
					if("-1".equals(data)){
						map.put("status", -1);
						map.put("message", "卡号或电话号码错误");
					}else if("-2".equals(data)){
						map.put("status", -1);
						map.put("message", "系统异常");
					}else if("-5".equals(data)){
						map.put("status", -1);
						map.put("message", "平台自有账户余额不足");
					}else if("-6".equals(data)){
						map.put("status", -1);
						map.put("message", "超出最大绑卡数");
					}else{
						map.put("status", -1);
						// Any other text is shown after deleting every "false" and every comma, so
						// "false,timeout" becomes "timeout".
						String message = data.replace("false", "");
						message = message.replace(",", "");
						map.put("message", message);
					}
				}
			}else{
				map.put("status", -1);
				map.put("message", "短信发送失败");
			}
			e.printStackTrace();
		} 
		
		return map;
	}
	
	/**
	 * 解析入账、转账信息
	 */
	public static Map parseEnterTranster(String date){
		// Result keys: status is 2 for array input, 1 for object input, and 103 for empty or
		// unparsable input.
		Map map = new HashMap();

		if(!StringUtil.isEmpty(date)){
			try {
				// The first character decides the format: text starting with '[' is parsed as an
				// array of results, anything else as one object.
				if (date.startsWith("[")) {
					JSONArray arry = new JSONArray(date);
					
					map.put("status", 2);
					
					// Each element is filed under blocked or check depending on whether Action is
					// empty; a later element of the same kind overwrites an earlier one, so at
					// most one of each is kept.
					for (int j = 0; j < arry.length(); j++) {
						JSONObject json_data = arry.getJSONObject(j);
						String action = json_data.optString("Action");
						if (StringUtil.isEmpty(action)) {
							Map bMap = new HashMap();
							int code = json_data.optInt("ResultCode");
							// Stored as a string, turning a missing ResultCode into "0", whereas
							// the check entry below keeps ResultCode exactly as its text.
							bMap.put("code", Integer.valueOf(code).toString());
							bMap.put("message", "资金冻结");
							map.put("blocked", bMap);
						}else{
							Map aMap = new HashMap();
							String code = json_data.optString("ResultCode");
							aMap.put("code", code);
							aMap.put("message", "资金审核");
							map.put("check", aMap);
						}
					}
				}else{
					JSONObject json = new JSONObject(date);
					int code = json.optInt("ResultCode");
					String message = json.optString("Message");
					message = StringUtil.isEmpty(message) ? "转账成功" : message;
					map.put("status", 1);
					// The raw ResultCode is stored as code with no success test, and status is
					// still 1 here.
					map.put("code", code);
					map.put("message", message);
					map.put("Amount", json.optString("Amount"));
					map.put("loanno", json.optString("LoanNo"));
				}
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "返回数据异常");
			}
		}
		else{
			map.put("status", 103);
			map.put("message", "数据返回异常");
		}
		
		return map;
	}
	
	/**
	 * 解析提现信息
	 */
	public static Map paraseEnterWithdraw(String date){
		Map map = new HashMap();
		if(!StringUtil.isEmpty(date)){
			try {
				JSONObject json = new JSONObject(date);
				int code = json.optInt("ResultCode");
				String loanno = json.optString("LoanNo");
				String message = json.optString("Message");
				String feeWithdraws = json.optString("FeeWithdraws");
				String fee = json.optString("Fee");
				String amount = json.optString("Amount");
				String feePercent = json.optString("FeePercent");
				String freeLimit = json.optString("FreeLimit");
				
				// ResultCode is copied straight into status, so a missing code gives 0 rather than
				// 103; every fee field is kept as text.
				map.put("status", code);
				map.put("message", message);
				map.put("LoanNo", loanno);
				map.put("FeeWithdraws", feeWithdraws);
				map.put("Fee", fee);
				map.put("Amount", amount);
				map.put("FeePercent", feePercent);
				map.put("FreeLimit", freeLimit);
				
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "返回数据解析异常");
			}
		}
		else{
			map.put("status", 103);
			map.put("message", "返回数据解析异常");
		}
		
		return map;
	}
	
	/**
	 * 解析充值信息
	 */
	public static Map paraseEnterRecharge(String date){
		Map map = new HashMap();
		if(!StringUtil.isEmpty(date)){
			try {
				JSONObject json = new JSONObject(date);
				int code = json.optInt("ResultCode");
				// Only 88 is reported as success and carries LoanNo; on that path the server's
				// Message is ignored.
				if (88 == code) {
					map.put("status", code);
					map.put("message", "充值成功");
					map.put("LoanNo", json.optString("LoanNo"));
				}else{
					// As in the other parsers, a missing or zero code becomes 103.
					code = code == 0 ? 103 : code;
					String message = json.optString("Message");
					message = StringUtil.isEmpty(message) ? "充值失败,请重试" : message;
					
					map.put("status", code);
					map.put("message", message);
					
				}
				
				
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "充值失败,系统异常");
			}
		}
		else{
			map.put("status", 103);
			map.put("message", "充值失败,系统异常");
		}
		
		return map;
	}
	
	/**
	 * 解析提现mid
	 */
	public static Map parseWithdrawDeposit(String data){
		// No empty check up front, so empty text reaches the JSONObject constructor and ends in
		// the catch with status 103.
		Map map = new HashMap();
		
		String message = "";
		try {
			JSONObject json = new JSONObject(data);
			String cardid = json.optString("cardid");
			String wid = json.optString("wid");
			// Success needs both cardid and wid to be non-empty; if either is missing, ResultCode
			// and Message are copied instead.
			if(!StringUtil.isEmpty(cardid) && !StringUtil.isEmpty(wid)){
				map.put("status", 666);
				User user = new User();
				// Every field is read with getString, so any missing field turns a success into
				// the 103 parse error.
				user.setAmount(json.getString("Amount"));
				user.setBankName(json.getString("BankName"));
				user.setCardNo(json.getString("CardNo"));
				user.setFee(json.getString("Fee"));
				user.setMddAccount(json.getString("MoneymoremoreAccount"));
				user.setPlatformAccount(json.getString("PlatformAccount"));
				user.setRealAmount(json.getString("RealAmount"));
				user.setRealname(json.getString("RealName"));
				user.setRecordId(json.getString("RecordId"));
				user.setSumAmount(json.getString("SumAmount"));
				user.setCardId(json.getString("cardid"));
				user.setWid(json.getString("wid"));
				map.put("user", user);
			}else{
				int code = json.optInt("ResultCode") == 0 ? 103 : json.optInt("ResultCode");
				message = StringUtil.isEmpty(json.optString("Message")) ? "提现失败" : json.optString("Message");
				map.put("status", code);
				map.put("message", message);
			}
			
		} catch (JSONException e) {
			message = "返回数据解析异常";
			map.put("status", 103);
			map.put("message", message);
		}
		
		return map;
	}
	
	/**
	 * 解析注册返回的数据
	 * @param data 返回json 
	 * @return map
	 */
	public static Map parserRegister(String data){
		// The keys differ by path: a successful parse and a server failure use code, while a parse
		// failure uses status.
		Map map = new HashMap();
		String message = "";
		try {
			JSONObject json = new JSONObject(data);
			String tempId = json.optString("tempid");
			// A non-empty tempid marks success; it is stored as the user's rid and, for flag 7,
			// also copied into the map as sid.
			if(!StringUtil.isEmpty(tempId)){
				User user = new User();
				int flag = json.optInt("flag");
				user.setFlag(flag);
				map.put("code", 321);
				user.setRid(json.optString("tempid"));
				user.setSetupLoginPassword(json.optInt("SetupLoginPassword"));
				user.setCheckCodeURL(json.optString("CheckCodeURL"));
				// Flag 6 reads contact and identity fields directly; all other flags take the else
				// branch, which fills verification fields, the bind list and mid before the
				// per-flag handling.
				if (flag == 6) {
					user.setEmail(json.optString("Email"));
					user.setEmailVerify(json.optString("EmailVerify"));
					user.setIdcard(json.optString("IdentificationNo"));
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					user.setMobile(json.optString("Mobile"));
					user.setQuestionVerify(json.optString("QuestionVerify"));
					user.setRealname(json.optString("RealName"));
				}else{
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					String loanList = json.optString("LoanRegisterBindList");
					user.setEmailVerify(json.optString("EmailVerify"));
					user.setQuestionVerify(json.optString("QuestionVerify"));
					if (!StringUtil.isEmpty(loanList)) {
						// Each bound account becomes a small map with four renamed keys, stored
						// through setLoanList.
						JSONArray arr = new JSONArray(loanList);
						List bindList = new ArrayList();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject arrayJson = arr.getJSONObject(i);
							Map m = new HashMap();
							m.put("moneymoremoreId", arrayJson.optString("MoneymoremoreId"));
							m.put("account1", arrayJson.optString("MoneymoremoreAccount1"));
							m.put("account2", arrayJson.optString("MoneymoremoreAccount2"));
							m.put("baseId", arrayJson.optString("baseId"));
							bindList.add(m);
						}
						
						user.setLoanList(bindList);
					}
					user.setWid(json.optString("mid"));
					if (flag == 1) {
						user.setRealname(json.optString("RealName"));
						user.setCardType(json.optInt("idcardType"));
						user.setIdcard(json.optString("IdentificationNo"));
					}else if(flag == 2){
						// For flag 2, the three question fields fill the name, card-type and
						// id-number slots, and question2 is read as an int.
						user.setRealname(json.optString("question1"));
						user.setCardType(json.optInt("question2"));
						user.setIdcard(json.optString("question3"));
					}else if(flag == 3){
						String question1 = json.optString("question1");
						String question2 = json.optString("question2");
						String question3 = json.optString("question3");
						// Flag 3 uses question1..3 only when all three are present; otherwise it
						// falls back to RealName and IdentificationNo with card type 0. question2
						// must then be an integer string.
						if (!StringUtil.isEmpty(question1) && !StringUtil.isEmpty(question2) && !StringUtil.isEmpty(question3)) {
							user.setCardType(Integer.parseInt(question2));
							user.setRealname(question1);
							user.setIdcard(question3);
						}else{
							user.setRealname(json.optString("RealName"));
							user.setIdcard(json.optString("IdentificationNo"));
							user.setCardType(0);
						}
						
						String answer1 = json.optString("answer1");
						String answer2 = json.optString("answer2");
						String answer3 = json.optString("answer3");
						// Same rule for the answers: all three present means answer2 is parsed as
						// an int for the email type; otherwise RealName and IdentificationNo fill
						// the name and email slots.
						if (!StringUtil.isEmpty(answer1) && !StringUtil.isEmpty(answer2) && !StringUtil.isEmpty(answer3)) {
							user.setEmailType(Integer.parseInt(answer2));
							user.setName(answer1);
							user.setEmail(answer3);
						}else{
							user.setName(json.optString("RealName"));
							user.setEmail(json.optString("IdentificationNo"));
							user.setEmailType(0);
						}
					}else if (flag == 4) {
						String question1 = json.optString("question1");
						String question2 = json.optString("question2");
						String question3 = json.optString("question3");
						if (!StringUtil.isEmpty(question1) && !StringUtil.isEmpty(question2) && !StringUtil.isEmpty(question3)) {
							user.setRealname(question1);
							user.setIdcard(question3);
							// Flag 4 maps a question2 of 2 to card type 2 and anything else to 1.
							if (Integer.parseInt(question2) == 2) {
								user.setCardType(2);
							}else{
								user.setCardType(1);
							}
						}else{
							user.setRealname(json.optString("RealName"));
							user.setIdcard(json.optString("IdentificationNo"));
							// In the fallback the mapping is reversed: an idcardType of 1 gives
							// card type 2, and any other value, including missing (read as 0),
							// gives 1.
							int type = StringUtil.isEmpty(json.optString("idcardType")) ? 0 : Integer.parseInt(json.optString("idcardType"));
							if (type == 1) {
								user.setCardType(2);
							}else{
								user.setCardType(1);
							}
						}
						
					}else if(flag == 5){
						String question1 = json.optString("question1");
						String question2 = json.optString("question2");
						String question3 = json.optString("question3");
						if (!StringUtil.isEmpty(question1) && !StringUtil.isEmpty(question2) && !StringUtil.isEmpty(question3)) {
							user.setRealname(question1);
							user.setIdcard(question3);
							// Flag 5 copies question2 as the card type unchanged; the fallback
							// uses type 0.
							user.setCardType(Integer.parseInt(question2));
						}else{
							user.setRealname(json.optString("RealName"));
							user.setIdcard(json.optString("IdentificationNo"));
							user.setCardType(0);
						}
					}else if(flag == 7){
						// Flag 7 puts tempid and sidsigninfo on the map itself rather than on the
						// user.
						String sid = json.optString("tempid");
						String sidsigninfo = json.optString("sidsigninfo");
						map.put("sid", sid);
						map.put("sidsigninfo", sidsigninfo);
					}
				}
				
				// The user is added for every flag, including 7 and flags with no branch of their
				// own, which keep only the fields set before the flag checks.
				map.put("user", user);
			}else{
				int code = json.optInt("ResultCode") == 0 ? 103 : json.optInt("ResultCode");
				message = StringUtil.isEmpty(json.optString("Message")) ? "返回数据异常" : json.optString("Message");
				map.put("code", code);
				map.put("message", message);
			}
			
		} catch (JSONException e) {
			message = "返回数据解析异常";
			map.put("status", 103);
			map.put("message", message);
		}
		
		return map;
	}
	
	/**
	 * 解析绑卡返回数据
	 * @param date 返回数据
	 * @return map
	 */
	public static Map paraseBindDate(String date){
		Map map = new HashMap();
		
		if(!StringUtil.isEmpty(date)){
			try {
				JSONObject json = new JSONObject(date);
				// The failure branch is chosen only when both registerSuccess and really are
				// empty.
				if (StringUtil.isEmpty(json.optString("registerSuccess")) && StringUtil.isEmpty(json.optString("really"))) {
					int code = json.optInt("ResultCode") == 0 ? 103 : json.optInt("ResultCode");
					String message = StringUtil.isEmpty(json.optString("Message")) ? "绑定失败" : json.optString("Message");
					map.put("status", code);
					map.put("message", message);
					// Both ids default to empty strings, so these keys are always present on the
					// failure branch.
					map.put("AccountNumber", StringUtil.isEmpty(json.optString("AccountNumber")) ? "" : json.optString("AccountNumber"));
					map.put("mddId", StringUtil.isEmpty(json.optString("MoneymoremoreId")) ? "" : json.optString("MoneymoremoreId"));
				}else{
					String registerSuccess = json.optString("registerSuccess");
					String really = json.optString("really");
					
					// really must itself be JSON object text; if only registerSuccess is present,
					// parsing the empty string throws and the result is status 103.
					JSONObject rJson = new JSONObject(really);
					
					String mlrtid = StringUtil.isEmpty(rJson.optString("mlrtid")) ? "" : rJson.optString("mlrtid");
					
					map.put("registerSuccess", registerSuccess);
					// The raw really text is kept next to the mlrtid value taken from it.
					map.put("really", really);
					map.put("mlrtid", mlrtid);
					
				}
			} catch (JSONException e) {
				map.put("status", 103);
				map.put("message", "返回数据解析异常");
			}
		}
		else{
			map.put("status", 103);
			map.put("message", "返回数据解析异常");
		}
		
		return map;
	}
	
	/**
	 * 解析授权返回数据
	 * @param date 返回数据
	 * @return map
	 */
	public static Map parseAuthorization(String date){
		// Empty input returns an empty map with no status key, unlike most other parsers.
		Map map = new HashMap();
		
		if(!StringUtil.isEmpty(date)){
			try {
				JSONObject json = new JSONObject(date);
				String mid = json.optString("smid");
				// A non-empty smid marks success with status 888; each authorisation field is
				// copied onto the user as text.
				if(!StringUtil.isEmpty(mid)){
					User user = new User();
					user.setSmid(mid);
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					user.setAuthorizeOpened(json.optString("AuthorizeOpened"));
					user.setAuthorizeOpen(json.optString("AuthorizeOpen"));
					user.setAuthorizeClose(json.optString("AuthorizeClose"));
					user.setDisclaimer(json.optString("Disclaimer"));
					user.setAuthorizeTypeOpen(json.optString("AuthorizeTypeOpen"));
					user.setAuthorizeTypeClose(json.optString("AuthorizeTypeClose"));
					user.setNotifyURL(json.optString("NotifyURL"));
					user.setRandomTimeStamp(json.optString("RandomTimeStamp"));
					user.setRemark1(json.optString("Remark1"));
					user.setRemark2(json.optString("Remark2"));
					user.setRemark3(json.optString("Remark3"));
					user.setSignInfo(json.optString("SignInfo"));
					user.setRecordId(json.optString("RecordId"));
					
					map.put("status", 888);
					map.put("user", user);
				}else{
					int code = json.optInt("ResultCode");
					String message = json.optString("Message");
					map.put("status", code);
					if(!StringUtil.isEmpty(message)){
						map.put("message", message);
					}else{
						map.put("message", "操作失败");
					}

				}
			} catch (JSONException e) {
				
				String message = "返回数据解析异常";
				map.put("status", 103);
				map.put("message", message);
			}
		}
		
		return map;
	}
	
	
	/**
	 * 解析授权返回数据
	 * @param date 返回数据
	 * @return map
	 */
	public static Map paraseEnterAuthorization(String date){
		// Every status here, including 103, is stored as a String rather than an Integer.
		Map map = new HashMap();
		
		if(!StringUtil.isEmpty(date)){
			try {
				JSONObject json = new JSONObject(date);
				int code = json.optInt("ResultCode");
				// Only 88 copies the authorisation fields; the success message is stored under
				// Message with a capital M, while the failure paths use message.
				if(88 == code){
					map.put("status", String.valueOf(code));
					
					map.put("AuthorizeType", json.optString("AuthorizeType"));
					map.put("AuthorizeTypeClose", json.optString("AuthorizeTypeClose"));
					map.put("AuthorizeTypeOpen", json.optString("AuthorizeTypeOpen"));
					map.put("Message", json.optString("Message"));
					map.put("MoneymoremoreId", json.optString("MoneymoremoreId"));
					map.put("PlatformMoneymoremore", json.optString("PlatformMoneymoremore"));
					map.put("RandomTimeStamp", json.optString("RandomTimeStamp"));
					map.put("Remark1", json.optString("Remark1"));
					map.put("Remark2", json.optString("Remark2"));
					map.put("Remark3", json.optString("Remark3"));
					map.put("SignInfo", json.optString("SignInfo"));
					
				}else{
					map.put("status", String.valueOf(code));
					String message = "";
					if(!StringUtil.isEmpty(json.optString("Message"))){
						message = json.optString("Message");
						map.put("message", message);
					}else{
						message = "授权失败，请重试";
						map.put("message", message);
					}
				}
			} catch (JSONException e) {
				map.put("status", String.valueOf(103));
				map.put("message", "授权失败,数据异常");
			}
		}
		else{
			map.put("status", String.valueOf(103));
			map.put("message", "授权失败,数据异常");
		}
		
		return map;
	}
	
	
	/**
	 * 解析三合一返回数据
	 * @param date 返回数据
	 * @return map
	 */
	public static Map paraseThreeinone(String date){
		// On success the status is the Integer 88; on a server failure the status is ResultCode as
		// text, and otherwise the Integer 103.
		Map map = new HashMap();
		if(StringUtil.isEmpty(date)){
			map.put("status", 103);
			map.put("message", "返回数据异常");
			return map;
		}else {
			try {
				JSONObject json = new JSONObject(date);
				String mid = json.optString("tempid");
				// A non-empty tempid marks success and is stored as the user's mid.
				if(!StringUtil.isEmpty(mid)){
					User user = new User();
					user.setMid(mid);
					user.setFlag(json.optInt("flag"));
					user.setMsgflag(json.optInt("msgflag"));
					user.setCompanyName(json.optString("CompanyName"));
					user.setPlatformName(json.optString("PlatformName"));
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					user.setMddAccount(json.optString("MoneymoremoreAccount"));
					user.setRealname(json.optString("RealName"));
					user.setIdcard(json.optString("IdentificationNo"));
					user.setAccountType(json.optString("AccountType"));
					user.setBindType(json.optString("CardBindType"));
					user.setBankName(json.optString("BankName"));
					user.setCardNo(json.optString("CardNo"));
					user.setCityInfo(json.optString("CityInfo"));
					user.setBranchBankName(json.optString("BranchBankName"));
					user.setCardType(json.optInt("cardType"));
					user.setRemitState(json.optString("remitState"));
					
					map.put("status", 88);
					map.put("user", user);
				}else{
					// optString returns text, so a non-empty ResultCode is stored as a String
					// while the fallback 103 is an Integer.
					map.put("status", !StringUtil.isEmpty(json.optString("ResultCode")) ? json.optString("ResultCode"): 103);
					map.put("message", !StringUtil.isEmpty(json.optString("Message")) ? json.optString("Message"): "返回数据异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				map.put("status", 103);
				map.put("message", "返回数据异常");
			}
			
			return map;
		}
		
	}
	/**
	 * Parses the submission result: ResultCode is copied as status, with 88 treated as success,
	 * and empty or unparsable input gives status 100.
	 */
	public static Map paraseEnterThreeinone(String date){
		Map map = new HashMap();
		if(StringUtil.isEmpty(date)){
			map.put("status", 100);
			map.put("message", "数据解析异常,请检查参数");
			return map;
		}
		try {
			JSONObject json = new JSONObject(date);
			int code = json.optInt("ResultCode");
			String message = json.optString("Message");
			if(88 == code){
				map.put("status", code);
				message = StringUtil.isEmpty(message) ? "成功" : message;
				map.put("message", message);
			}else{
				map.put("status", code);
				message = StringUtil.isEmpty(message) ? "失败" : message;
				map.put("message", message);
			}
			
		} catch (JSONException e) {
			map.put("status", 100);
			map.put("message", "数据解析异常,请检查参数");
		}
		
		return map;
	}
	
	/**
	 * 解析返回的实名认证信息
	 */
	public static Map paraseRegisterAccount(String date){
		// Empty input and parse failures give status 100; success gives 888 with a user; a server
		// failure gives ResultCode as text, or "101" when it is missing.
		Map map = new HashMap();
		
		if(StringUtil.isEmpty(date)){
			map.put("status", 100);
			map.put("message", "实名认证获取信息失败,系统异常");
			return map;
		}
		else{
			try {
				JSONObject json = new JSONObject(date);
				String mid = json.optString("tempid");
				if(!StringUtil.isEmpty(mid)){
					User user = new User();
					user.setMid(mid);
					user.setLoanType(json.optInt("LoanType"));
					user.setCompanyName(json.optString("CompanyName"));
					user.setPlatformName(json.optString("PlatformName"));
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					user.setMddAccount(json.optString("MoneymoremoreAccount"));
					user.setRealname(json.optString("RealName"));
					user.setIdcard(json.optString("IdentificationNo"));
					user.setCardType(json.optInt("cardType"));
					map.put("status", 888);
					map.put("user", user);
				}
				else{
					map.put("status", StringUtil.isEmpty(json.optString("ResultCode")) ? "101" : json.optString("ResultCode"));
					String message = StringUtil.isEmpty(json.optString("Message")) ? "服务端返回数据异常" : json.optString("Message");
					map.put("message", message);
				}
			} catch (JSONException e) {
				String message = "数据异常";
				// When the reply is not JSON but begins with a character that StringUtil.isChinese
				// accepts, the whole raw reply becomes the message; otherwise a fixed text is
				// used.
				if (date != null && date.length() > 0) {
					if (StringUtil.isChinese(date.substring(0,1))) {
						message = date;
					}
				}
			
				map.put("status", 100);
				map.put("message", message);
			}
		}
		
		return map;
	}
	
	/**
	 * 解析返回的实名认证信息
	 */
	public static Map paraseNameAuth(String date){
		Map map = new HashMap();
		
		if(StringUtil.isEmpty(date)){
			map.put("status", 100);
			map.put("message", "授权失败,系统异常");
			return map;
		}
		else{
			try {
				JSONObject json = new JSONObject(date);
				String mid = json.optString("tempid");
				if(!StringUtil.isEmpty(mid)){
					User user = new User();
					user.setMid(mid);
					// Reads lowercase loanType, whereas paraseRegisterAccount reads LoanType;
					// otherwise it mirrors that method, except that it sets status 88 and reads no
					// cardType.
					user.setLoanType(json.optInt("loanType"));
					user.setCompanyName(json.optString("CompanyName"));
					user.setPlatformName(json.optString("PlatformName"));
					user.setPlatformAccount(json.optString("LoanPlatformAccount"));
					user.setMddAccount(json.optString("MoneymoremoreAccount"));
					user.setRealname(json.optString("RealName"));
					user.setIdcard(json.optString("IdentificationNo"));
					
					map.put("status", 88);
					map.put("user", user);
				}
				else{
					map.put("status", StringUtil.isEmpty(json.optString("ResultCode")) ? "101" : json.optString("ResultCode"));
					String message = StringUtil.isEmpty(json.optString("Message")) ? "服务端返回数据异常" : json.optString("Message");
					map.put("message", message);
				}
			} catch (JSONException e) {
				String message = "数据异常";
				if (date != null && date.length() > 0) {
					// Same rule as paraseRegisterAccount: a reply starting with a character
					// StringUtil.isChinese accepts is shown as the message.
					if (StringUtil.isChinese(date.substring(0,1))) {
						message = date;
					}
				}
				
				map.put("status", 100);
				map.put("message", message);
			}
		}
		
		return map;
	}
	
	
	/**
	 * 解析实名认证提交结果
	 */
	public static Map paraseEnterNameAuth(String date){
		// Follows the same rules as paraseEnterThreeinone: status 100 for empty or unparsable
		// input, otherwise ResultCode with a default message.
		Map map = new HashMap();
		
		if(StringUtil.isEmpty(date)){
			map.put("status", 100);
			map.put("message", "数据解析异常,请检查参数");
			return map;
		}
		
		try {
			JSONObject json = new JSONObject(date);
			int code = json.optInt("ResultCode");
			String message = json.optString("Message");
			if(88 == code){
				map.put("status", code);
				message = StringUtil.isEmpty(message) ? "成功" : message;
				map.put("message", message);
			}else{
				map.put("status", code);
				message = StringUtil.isEmpty(message) ? "失败" : message;
				map.put("message", message);
			}
			
		} catch (JSONException e) {
			map.put("status", 100);
			map.put("message", "数据解析异常,请检查参数");
		}
		
		return map;
	}
	
	/**
	 * Reads a JSON array whose elements are two-item arrays of name and code, and returns City
	 * objects in array order.
	 */
	public static List paraseCityList(String data){
		// Empty input returns null; a malformed array returns the empty list created below,
		// because the list exists before parsing starts.
		List list = null;
		if (StringUtil.isEmpty(data)) {
			return list;
		}
		
		try {
			list = new ArrayList();
			JSONArray arr = new JSONArray(data);
			 for (int i = 0; i < arr.length(); i++) {
				// optString turns a nested array into its text, so ["Alpha","001"] comes back as
				// that bracketed, quoted string.
				String citysInfo = arr.optString(i);
				// Removing brackets and quotes leaves "Alpha,001", which the split below cuts into
				// name and code.
				citysInfo = citysInfo.replace("[", "");
				citysInfo = citysInfo.replace("]", "");
				citysInfo = citysInfo.replace("\"", "");
				citysInfo = citysInfo.replace("\"", "");
				// Each element needs at least two comma-separated parts; a name that itself
				// contains a comma would shift the code to the wrong part.
				String[] cityInfo = citysInfo.split(",");
				City city = new City();
				city.setName(cityInfo[0]);
				city.setCode(cityInfo[1]);
				
				list.add(city);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
