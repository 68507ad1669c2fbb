/*
 * Mutable value holder in which every field is a String. Each getter and setter only returns or
 * assigns its field, with no checks, copying or conversion, so unset fields read as null and any
 * numeric content stays text for callers to parse. Several fields differ only in letter case and
 * hold separate values: title, Title and TITLE, and CreateTime, Createtime and CREATETIME. A
 * caller reading through one accessor of such a group never sees what was written through another.
 */
package com.lansazo.lachefuquan.base;

public class CarInfo {
    private String Address;
    private String OwnerCardNo;
    private String Longitude;
    private String Latitude;
    private String ShopName;
    private String ContactPhone;
    private String PictureUrl;

    /**
     * IMGURL and TITLE are their own fields, apart from ImageUrl, PictureUrl, Title and title, and
     * each is read and written only through its matching upper-case accessor pair.
     */
    private String IMGURL;
    private String TITLE;

    /**
     * The accessors for these four keep the field's lower-case start, as in gettitle and geturl,
     * unlike the capitalised getX pattern of the other fields.
     */
    private String thumbnail_pic_s;
    private String title;
    private String url;
    private String date;

    private String Platenumber;
    private String Lockstate;
    private String Ecid;
    /**
     * Title is a third field beside title and TITLE, and getTitle and setTitle reach this one
     * only.
     */
    private String Title;
    private String KID;

    private String Ownername;
    private String Cardid;

    private String AreaName;
    private String AreaID;
    private String Child;
    /**
     * CreateTime, CREATETIME and Createtime are three separate fields, with accessors
     * getCreateTime, getCREATETIME and getCreatetime that differ only by case.
     */
    private String CreateTime;
    private String ImageUrl;
    private String CCID;
    private String INTEGRAL;
    private String STARTUSERDATE;
    private String ENDUSERDATE;
    private String Score;
    private String GUID;
    private String MESSAGE;
    private String CREATETIME;
    private String Note;
    private String Createtime;
    private String DETAILIMGURL;
    private String INSTRUCTIONS;
    private String LISTID;
    private String AMOUNT;
    private String VehicleNo;

    private String AuditState;
    private String AuditDescribe;

    private String Flag;

    public String getThumbnail_pic_s() {
	return thumbnail_pic_s;
    }

    public void setThumbnail_pic_s(String thumbnail_pic_s) {
	this.thumbnail_pic_s = thumbnail_pic_s;
    }

    /**
     * Returns the lower-case title field, not Title, so a value set through setTitle is not
     * visible here.
     */
    public String gettitle() {
	return title;
    }

    public void settitle(String title) {
	this.title = title;
    }

    public String getFlag() {
	return Flag;
    }

    /**
     * The parameter flag differs from the field Flag only by case, so the bare name assigns the
     * field. Naming the parameter Flag would turn this into a self-assignment and leave the field
     * unchanged.
     */
    public void setFlag(String flag) {
	Flag = flag;
    }

    public String geturl() {
	return url;
    }

    public void seturl(String url) {
	this.url = url;
    }

    public String getdate() {
	return date;
    }

    public void setdate(String date) {
	this.date = date;
    }

    public String getAddress() {
	return Address;
    }

    public void setAddress(String address) {
	Address = address;
    }

    public String getOwnerCardNo() {
	return OwnerCardNo;
    }

    public void setOwnerCardNo(String ownerCardNo) {
	OwnerCardNo = ownerCardNo;
    }

    public String getLongitude() {
	return Longitude;
    }

    public void setLongitude(String longitude) {
	Longitude = longitude;
    }

    public String getLatitude() {
	return Latitude;
    }

    public void setLatitude(String latitude) {
	Latitude = latitude;
    }

    public String getShopName() {
	return ShopName;
    }

    public void setShopName(String shopName) {
	ShopName = shopName;
    }

    public String getContactPhone() {
	return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
	ContactPhone = contactPhone;
    }

    public String getPictureUrl() {
	return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
	PictureUrl = pictureUrl;
    }

    public String getPlatenumber() {
	return Platenumber;
    }

    public void setPlatenumber(String platenumber) {
	Platenumber = platenumber;
    }

    public String getLockstate() {
	return Lockstate;
    }

    public void setLockstate(String lockstate) {
	Lockstate = lockstate;
    }

    public String getEcid() {
	return Ecid;
    }

    public void setEcid(String ecid) {
	Ecid = ecid;
    }

    public String getTitle() {
	return Title;
    }

    /**
     * Writes Title only, so after setTitle("a") the methods gettitle() and getTITLE() still return
     * their earlier values, or null if they were never set.
     */
    public void setTitle(String title) {
	Title = title;
    }

    public String getKID() {
	return KID;
    }

    /**
     * As in the other upper-case setters, the parameter spelling kID keeps it distinct from the
     * field KID, so the assignment reaches the field.
     */
    public void setKID(String kID) {
	KID = kID;
    }

    public String getOwnername() {
	return Ownername;
    }

    public void setOwnername(String ownername) {
	Ownername = ownername;
    }

    public String getCardid() {
	return Cardid;
    }

    public void setCardid(String cardid) {
	Cardid = cardid;
    }

    public String getAreaName() {
	return AreaName;
    }

    public void setAreaName(String areaName) {
	AreaName = areaName;
    }

    public String getAreaID() {
	return AreaID;
    }

    public void setAreaID(String areaID) {
	AreaID = areaID;
    }

    public String getChild() {
	return Child;
    }

    public void setChild(String child) {
	Child = child;
    }

    public String getCreateTime() {
	return CreateTime;
    }

    public void setCreateTime(String createTime) {
	CreateTime = createTime;
    }

    public String getImageUrl() {
	return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
	ImageUrl = imageUrl;
    }

    public String getCCID() {
	return CCID;
    }

    public void setCCID(String cCID) {
	CCID = cCID;
    }

    public String getTITLE() {
	return TITLE;
    }

    public void setTITLE(String tITLE) {
	TITLE = tITLE;
    }

    public String getINTEGRAL() {
	return INTEGRAL;
    }

    public void setINTEGRAL(String iNTEGRAL) {
	INTEGRAL = iNTEGRAL;
    }

    public String getIMGURL() {
	return IMGURL;
    }

    public void setIMGURL(String iMGURL) {
	IMGURL = iMGURL;
    }

    public String getSTARTUSERDATE() {
	return STARTUSERDATE;
    }

    public void setSTARTUSERDATE(String sTARTUSERDATE) {
	STARTUSERDATE = sTARTUSERDATE;
    }

    public String getENDUSERDATE() {
	return ENDUSERDATE;
    }

    public void setENDUSERDATE(String eNDUSERDATE) {
	ENDUSERDATE = eNDUSERDATE;
    }

    public String getGUID() {
	return GUID;
    }

    public void setGUID(String gUID) {
	GUID = gUID;
    }

    public String getMESSAGE() {
	return MESSAGE;
    }

    public void setMESSAGE(String mESSAGE) {
	MESSAGE = mESSAGE;
    }

    /**
     * Returns CREATETIME, the all-caps variant, which is independent of getCreateTime and
     * getCreatetime.
     */
    public String getCREATETIME() {
	return CREATETIME;
    }

    public void setCREATETIME(String cREATETIME) {
	CREATETIME = cREATETIME;
    }

    public String getScore() {
	return Score;
    }

    public void setScore(String score) {
	Score = score;
    }

    public String getNote() {
	return Note;
    }

    public void setNote(String note) {
	Note = note;
    }

    /**
     * Returns Createtime, the variant with a lower-case t.
     */
    public String getCreatetime() {
	return Createtime;
    }

    public void setCreatetime(String createtime) {
	Createtime = createtime;
    }

    public String getDETAILIMGURL() {
	return DETAILIMGURL;
    }

    public void setDETAILIMGURL(String dETAILIMGURL) {
	DETAILIMGURL = dETAILIMGURL;
    }

    public String getINSTRUCTIONS() {
	return INSTRUCTIONS;
    }

    public void setINSTRUCTIONS(String iNSTRUCTIONS) {
	INSTRUCTIONS = iNSTRUCTIONS;
    }

    public String getLISTID() {
	return LISTID;
    }

    public void setLISTID(String lISTID) {
	LISTID = lISTID;
    }

    /**
     * AMOUNT is returned exactly as stored, so a caller that needs a number must parse it and
     * handle null or non-numeric text itself.
     */
    public String getAMOUNT() {
	return AMOUNT;
    }

    public void setAMOUNT(String aMOUNT) {
	AMOUNT = aMOUNT;
    }

    public String getVehicleNo() {
	return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
	VehicleNo = vehicleNo;
    }

    public String getAuditState() {
	return AuditState;
    }

    public void setAuditState(String auditState) {
	AuditState = auditState;
    }

    public String getAuditDescribe() {
	return AuditDescribe;
    }

    /**
     * Stores the text as given, including null or an empty string, and nothing ties it to the
     * value of AuditState.
     */
    public void setAuditDescribe(String auditDescribe) {
	AuditDescribe = auditDescribe;
    }

}
