/*
 * Holds a parsed skin list response: an error message and the SkinImpl items under "program". Both
 * stay null until set.
 */
package com.raltetix.news.shuqianrb.mainPage;

import java.util.List;

// 皮肤列表实体类
public class SkinListImpl {

	private String errormessage = null;
	private List<SkinImpl> program = null;

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public List<SkinImpl> getProgram() {
		return program;
	}

	public void setProgram(List<SkinImpl> program) {
		this.program = program;
	}

}
