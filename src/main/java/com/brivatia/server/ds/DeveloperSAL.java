/*
 * Gson-mapped developer record that nests a UserSAL and holds two float money totals; it arrives
 * under the DeveloperData key of ResponseObjectSAL.
 */
package com.brivatia.server.ds;

import com.google.gson.annotations.SerializedName;

public class DeveloperSAL {
	@SerializedName("ID")
	private long id;
	
	@SerializedName("User")
	private UserSAL user;
	
	/**
	 * Both totals are floats, so an amount like 0.10 is kept as the nearest float.
	 */
	@SerializedName("TotalRewardsWon")
	private float totalRewardsWon;
	
	@SerializedName("MoneyBalance")
	private float moneyBalance;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public UserSAL getUser() {
		return user;
	}

	public void setUser(UserSAL user) {
		this.user = user;
	}

	public float getTotalRewardsWon() {
		return totalRewardsWon;
	}

	public void setTotalRewardsWon(float totalRewardsWon) {
		this.totalRewardsWon = totalRewardsWon;
	}

	public float getMoneyBalance() {
		return moneyBalance;
	}

	public void setMoneyBalance(float moneyBalance) {
		this.moneyBalance = moneyBalance;
	}
}
