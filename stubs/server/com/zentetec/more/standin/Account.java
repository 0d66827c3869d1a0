// A stand-in for the payment platform's server, written from the SDK's requests and parsers; it is
// not the real thing. This file: one hosted account as the stand-in keeps it in memory.
package com.zentetec.more.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A hosted account. Fields are public so tests can read what the stand-in holds (balance, cards,
 * authorizations) after a flow.
 */
public final class Account {
	/** Internal id, sent as baseId in LoanRegisterBindList and posted back by bind as "mid". */
	public final int baseId;
	/** MoneymoremoreId, e.g. m10001: what the data objects name the account by. */
	public final String mddId;
	/** Digital account number: MoneymoremoreAccount / AccountNumber in replies. */
	public final String accountNo;
	public String realName;
	public String idCard;
	public String mobile;
	public String email;
	/** 2 = personal, 3 = company (RegisterData.accountType). */
	public int accountType = 2;
	public String loginPassword;
	public String payPassword;
	public BigDecimal balance = BigDecimal.ZERO;
	/** Money received by transfers that are frozen (DelayTransfer) or wait for audit (NeedAudit). */
	public BigDecimal frozen = BigDecimal.ZERO;
	/** True once a name check (three-in-one flag 1 or name auth) passed. */
	public boolean nameVerified;
	public final List<Card> cards = new ArrayList<Card>();
	/** Opened authorization types, 1 to 9 as AuthData lists them. */
	public final TreeSet<Integer> authorizations = new TreeSet<Integer>();
	/** Platform (p...) to the user name the platform knows this account by. */
	public final Map<String, String> platformAccounts = new LinkedHashMap<String, String>();
	/** Security questions and answers given at registration, if any. */
	public final List<String> questions = new ArrayList<String>();
	/** A remittance binding waiting for its amount to be confirmed (three-in-one flag 5), or null. */
	public Remit remit;

	Account(int baseId, String mddId, String accountNo) {
		this.baseId = baseId;
		this.mddId = mddId;
		this.accountNo = accountNo;
	}

	/** The user name the platform knows this account by, or the first one known. */
	public String platformAccount(String platform) {
		String name = platformAccounts.get(platform);
		if (name == null && !platformAccounts.isEmpty())
			name = platformAccounts.values().iterator().next();
		return name == null ? "" : name;
	}

	public Card card(String cardNo) {
		for (Card c : cards) {
			if (c.cardNo.equals(cardNo))
				return c;
		}
		return null;
	}

	/** A saved bank card. bankId is one of the bank list ids (JsonUtil.parseBank's picture ids). */
	public static final class Card {
		public final int id;
		public final int bankId;
		public final String cardNo;
		public final String mobile;
		/** 0 = debit, 1 = credit. */
		public final int cardType;

		Card(int id, int bankId, String cardNo, String mobile, int cardType) {
			this.id = id;
			this.bankId = bankId;
			this.cardNo = cardNo;
			this.mobile = mobile == null ? "" : mobile;
			this.cardType = cardType;
		}

		public String tail() {
			return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
		}
	}

	/** A remittance binding: the small amount sent to the card, to be typed back. */
	public static final class Remit {
		public final int bankId;
		public final String cardNo;
		public final String cityInfo;
		public final String branch;
		public final BigDecimal amount;

		Remit(int bankId, String cardNo, String cityInfo, String branch, BigDecimal amount) {
			this.bankId = bankId;
			this.cardNo = cardNo;
			this.cityInfo = cityInfo;
			this.branch = branch;
			this.amount = amount;
		}
	}
}
