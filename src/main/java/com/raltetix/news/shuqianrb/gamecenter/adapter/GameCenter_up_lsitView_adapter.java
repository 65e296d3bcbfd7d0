/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.raltetix.news.shuqianrb.gamecenter.adapter;

public class GameCenter_up_lsitView_adapter {
	
	
	
	
	
	

}
