/*
 * Holds a list of RulesBean score bands and a display flag, and maps a numeric score to the band
 * that contains it.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 
* @ClassName: ScoreRuleBean 
* @Description: 跟读评分规则
*/
public class ScoreRuleBean implements Serializable{
	private ArrayList<RulesBean> rules;
	private String centesimalFlag;  //0 五星  1百分百

	public  ArrayList<RulesBean> getRules() {
		return rules;
	}

	public void setRules(ArrayList<RulesBean> rules) {
		this.rules = rules;
	}

	public String getCentesimalFlag() {
		return centesimalFlag;
	}

	public void setCentesimalFlag(String centesimalFlag) {
		this.centesimalFlag = centesimalFlag;
	}

	/**
	 * Overloads getRules() and scans rules in list order. It returns the first band whose
	 * inclusive min-to-max range holds score, so with overlapping bands the earlier one wins, and
	 * it returns null when none match. With bands 0–59 and 60–100, a score of 60 picks the second.
	 * Throws NullPointerException if rules was never set.
	 */
	public RulesBean getRules(int score) {
		for (int i = 0;i<rules.size();i++){
			if (rules.get(i).getScoreMax() >= score && score >= rules.get(i).getScoreMin()){
				return rules.get(i);
			}
		}

		return null;
	}
}
