/*
 * Holds the four graph parameters for one day's stick. Because the width field is static, the last
 * calculateParams call sets it for every stick.
 */
package com.weldato.components;

import com.weldato.core.Balance;

public class BalanceStick {
	private int[] params = {0,0,0,0};
	private static int bsw = 0;
	
	public BalanceStick() {
	}
	
	public void calculateParams(int stickDay, int[] levels, int bswidth){
		params = Balance.balanceGraph(stickDay, levels);
		bsw = bswidth;
	}
	public int[] getParams(){
		return params;
	}

	public int getBsw() {
		return bsw;
	}
}
