package com.lf.coupon.logic.money;

import org.json.JSONObject;

/**
 * The user's earnings from shopIncomeMoneyGet.json: the money left to exchange and all rebates
 * ever credited.
 */
public class IncomeSnapshot {

	private double money;
	private double historyMoney;

	/**
	 * Zero earnings.
	 */
	public IncomeSnapshot() {
	}

	public IncomeSnapshot(JSONObject json) {
		money = json.optDouble("money", 0);
		historyMoney = json.optDouble("historyMoney", 0);
	}

	public double getMoney() {
		return money;
	}

	public double getHistoryMoney() {
		return historyMoney;
	}
}
