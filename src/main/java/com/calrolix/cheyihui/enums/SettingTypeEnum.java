/*
 * Enumerates settings-screen entries, each carrying an icon resource, a label resource, a numeric
 * id dec, an isEnable flag of 0 or 1, and a remark. The enum has only accessors, with no lookup or
 * ordering logic of its own.
 */
package com.calrolix.cheyihui.enums;

import com.calrolix.cheyihui.R;

public enum SettingTypeEnum {

	/**
	 * Declaration order differs from dec order. NOTIFICATION is declared fourth with dec 14 and
	 * MYWALLET seventh with dec 9. All ten dec values are distinct.
	 */
	JIBENXINXI(R.drawable.btn_sel_user, R.string.main_jibenxinxi, 1, 0,"基本信息"),
	XIUGAIMIMA(R.drawable.setting2, R.string.main_xiugaimima, 2, 0,"修改密码"),
	TUISONGTISHISHEZHI(R.drawable.setting3, R.string.str_push_tip_settings,
			3, 1,"报警通知"),
	NOTIFICATION(R.drawable.setting5, R.string.main_tongzhishezhi_authority,14, 1,"\ufffd\u02f3\ufffd\ufffd\ufffd\u00bc"),
	YAOYIYAO(R.drawable.on,R.string.str_yaoyiyao, 4, 1,"摇一摇"),
	YIJIANFENXIANG(R.drawable.setting4, R.string.main_yijianfenx, 5, 0,"一键分享"),
	MYWALLET(R.mipmap.ic_wallet, R.string.str_my_wallet, 9, 1,"我的钱包"),
	WOYAOCHONGZHI(R.drawable.setting5, R.string.str_recharge_title,
			6, 1,"平台使用续期"),
	GUANYUWOMEN(R.drawable.about, R.string.about, 7, 1,"关于我们"),
	TUICHUDENGLU(R.drawable.setting7, R.string.main_tuichudenglu,
			8, 0,"退出登录");

	/**
	 * Argument order is icon, label, dec, isEnable, remark.
	 */
	private SettingTypeEnum(int ic, int resourse, int dec, int isEnable,String remarts) {
		this.ic = ic;
		this.resourse = resourse;
		this.dec = dec;
		this.isEnable = isEnable;
		this.remarts=remarts;
	}

	private int ic;
	private int resourse;
	private int dec;
	private int isEnable;
	private String remarts;
	public int getDec() {
		return dec;
	}
	public int getIc() {
		return ic;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public String getRemarts() {
		return remarts;
	}
	public int getResourse() {
		return resourse;
	}
	/**
	 * The setters change the shared enum constant, so the new value is seen by every later reader
	 * in the process.
	 */
	public void setDec(int dec) {
		this.dec = dec;
	}
	public void setIc(int ic) {
		this.ic = ic;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public void setRemarts(String remarts) {
		this.remarts = remarts;
	}
	public void setResourse(int resourse) {
		this.resourse = resourse;
	}

	
}
