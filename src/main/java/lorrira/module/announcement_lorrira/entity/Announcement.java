/*
 * Mutable bean holding one announcement record as string fields plus a list of Attachment objects.
 * Each getter and setter reads or writes its field directly, with no validation, conversion or
 * copying, so an unset field reads as null.
 */
package lorrira.module.announcement_lorrira.entity;

import common.module.download.Attachment;

import java.util.List;

public class Announcement {
	private String rn;
	private String cjsj;
	private String xlh;
	private String bmdm;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text themselves.
	 */
	private String isreaded;
	private String bmmc;
	private String fbsj;
	private String bt;
	private String zyx;
	private String lxmc;
	private String lxdm;
	private String fjmc;
	private String fjzt;
	private String fjdz;
	/**
	 * fj, fjmc, fjzt and fjdz are separate strings beside the attachment list, and nothing in this
	 * class keeps them in step with it.
	 */
	private String fj;
	private String sfzd;
	
	private String nr;
	
	
	
	/**
	 * Stored by reference: getAttachment hands back this same list, so changes a caller makes to
	 * it also change this object.
	 */
	private List<Attachment> attachment;
	
	
	public String getLxdm() {
		return lxdm;
	}
	public void setLxdm(String lxdm) {
		this.lxdm = lxdm;
	}
	public String getCjsj() {
		return cjsj;
	}
	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}
	public String getXlh() {
		return xlh;
	}
	public void setXlh(String xlh) {
		this.xlh = xlh;
	}
	public String getBmdm() {
		return bmdm;
	}
	public void setBmdm(String bmdm) {
		this.bmdm = bmdm;
	}
	public String getIsreaded() {
		return isreaded;
	}
	public void setIsreaded(String isreaded) {
		this.isreaded = isreaded;
	}
	public String getBmmc() {
		return bmmc;
	}
	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}
	public String getFbsj() {
		return fbsj;
	}
	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
	public String getBt() {
		return bt;
	}
	public void setBt(String bt) {
		this.bt = bt;
	}
	public String getZyx() {
		return zyx;
	}
	public void setZyx(String zyx) {
		this.zyx = zyx;
	}
	public String getLxmc() {
		return lxmc;
	}
	public void setLxmc(String lxmc) {
		this.lxmc = lxmc;
	}
	public String getFjmc() {
		return fjmc;
	}
	public void setFjmc(String fjmc) {
		this.fjmc = fjmc;
	}
	public String getFjzt() {
		return fjzt;
	}
	public void setFjzt(String fjzt) {
		this.fjzt = fjzt;
	}
	public String getFjdz() {
		return fjdz;
	}
	public void setFjdz(String fjdz) {
		this.fjdz = fjdz;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	public String getFj() {
		return fj;
	}
	public void setFj(String fj) {
		this.fj = fj;
	}
	public String getSfzd() {
		return sfzd;
	}
	public void setSfzd(String sfzd) {
		this.sfzd = sfzd;
	}
	/**
	 * Returns null until setAttachment has been called.
	 */
	public List<Attachment> getAttachment() {
		return attachment;
	}
	public void setAttachment(List<Attachment> attachment) {
		this.attachment = attachment;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}

}
