/*
 * Holds one office user's profile, login and record-state values as a mutable bean. Every setter
 * returns this, so a profile can be filled in one chained expression such as
 * OAUserProfile.instance().setAccount(a).setDomain(d).setPageSize(20). No method validates or
 * converts a value: dates stay strings, and each getter returns exactly what was last set, or the
 * field default.
 */
package com.calrato.wps.application.entity;

public class OAUserProfile {
    /**
     * The field names keep their leading capitals while the accessors use the usual lower-case
     * property names, so code that maps by field name and code that maps by accessor see different
     * spellings.
     */
    private String Account;

    public String getAccount() {
        return Account;
    }

    public OAUserProfile setAccount(String account) {
        this.Account = account;
        return this;
    }

    /**
     * Stored exactly as given, with no hashing or masking in this class; the getter returns the
     * same string.
     */
    private String Password;

    public String getPassword() {
        return Password;
    }

    public OAUserProfile setPassword(String password) {
        this.Password = password;
        return this;
    }

    private String Domain;

    public String getDomain() {
        return Domain;
    }

    public OAUserProfile setDomain(String domain) {
        this.Domain = domain;
        return this;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public OAUserProfile setName(String name) {
        this.Name = name;
        return this;
    }

    private String DefaultLanguage;

    public String getDefaultLanguage() {
        return DefaultLanguage;
    }

    public OAUserProfile setDefaultLanguage(String defaultLanguage) {
        this.DefaultLanguage = defaultLanguage;
        return this;
    }

    /**
     * Starts as true, so a freshly built profile reports isOut() as true until setOut(false) is
     * called.
     */
    private boolean IsOut = true;

    public boolean isOut() {
        return IsOut;
    }

    /**
     * The pair is isOut/setOut rather than getIsOut/setIsOut, so as a bean property it appears as
     * out.
     */
    public OAUserProfile setOut(boolean out) {
        this.IsOut = out;
        return this;
    }

    /**
     * Kept as an unparsed string in whatever format the caller supplied.
     */
    private String LastLoginTime;

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public OAUserProfile setLastLoginTime(String lastLoginTime) {
        this.LastLoginTime = lastLoginTime;
        return this;
    }

    /**
     * Defaults to 0 when never set; nothing here enforces a positive page size.
     */
    private int PageSize;

    public int getPageSize() {
        return PageSize;
    }

    public OAUserProfile setPageSize(int pageSize) {
        this.PageSize = pageSize;
        return this;
    }

    private String DeptId;

    public String getDeptId() {
        return DeptId;
    }

    public OAUserProfile setDeptId(String deptId) {
        this.DeptId = deptId;
        return this;
    }

    private String DeptCode;

    public String getDeptCode() {
        return DeptCode;
    }

    public OAUserProfile setDeptCode(String deptCode) {
        this.DeptCode = deptCode;
        return this;
    }

    private String DeptName;

    public String getDeptName() {
        return DeptName;
    }

    public OAUserProfile setDeptName(String deptName) {
        this.DeptName = deptName;
        return this;
    }

    private String HRID;

    public String getHRID() {
        return HRID;
    }

    /**
     * The parameter has the field's name, so this. is what makes the assignment reach the field
     * instead of the parameter.
     */
    public OAUserProfile setHRID(String HRID) {
        this.HRID = HRID;
        return this;
    }

    private String Email;

    public String getEmail() {
        return Email;
    }

    public OAUserProfile setEmail(String email) {
        this.Email = email;
        return this;
    }

    private String Tel;

    public String getTel() {
        return Tel;
    }

    public OAUserProfile setTel(String tel) {
        this.Tel = tel;
        return this;
    }

    private String MbTel;

    public String getMbTel() {
        return MbTel;
    }

    public OAUserProfile setMbTel(String mbTel) {
        this.MbTel = mbTel;
        return this;
    }

    private String Supervisor;

    public String getSupervisor() {
        return Supervisor;
    }

    public OAUserProfile setSupervisor(String supervisor) {
        this.Supervisor = supervisor;
        return this;
    }

    private String CostCenter;

    public String getCostCenter() {
        return CostCenter;
    }

    public OAUserProfile setCostCenter(String costCenter) {
        this.CostCenter = costCenter;
        return this;
    }

    private String LocationCode;

    public String getLocationCode() {
        return LocationCode;
    }

    public OAUserProfile setLocationCode(String locationCode) {
        this.LocationCode = locationCode;
        return this;
    }

    /**
     * An unparsed string like LastLoginTime; no date arithmetic happens in this class.
     */
    private String JoinDate;

    public String getJoinDate() {
        return JoinDate;
    }

    public OAUserProfile setJoinDate(String joinDate) {
        this.JoinDate = joinDate;
        return this;
    }

    private String JobTitle;

    public String getJobTitle() {
        return JobTitle;
    }

    public OAUserProfile setJobTitle(String jobTitle) {
        this.JobTitle = jobTitle;
        return this;
    }

    /**
     * The only field starting with a lower-case letter; its accessors sit at the end of the class.
     */
    private String accessToken;

    /**
     * Builds a new profile on every call, so two callers never share state, and each starts with
     * IsOut, AutoSave and New true and Dirty false.
     */
    public static OAUserProfile instance() {
        return new OAUserProfile();
    }

    /**
     * Defaults to true, like IsOut and New.
     */
    private boolean AutoSave = true;

    public boolean isAutoSave() {
        return AutoSave;
    }

    public OAUserProfile setAutoSave(boolean autoSave) {
        this.AutoSave = autoSave;
        return this;
    }

    private String TableName;

    public String getTableName() {
        return TableName;
    }

    public OAUserProfile setTableName(String tableName) {
        this.TableName = tableName;
        return this;
    }

    /**
     * A String rather than a boolean like Dirty or New, so callers compare text and null means
     * never set.
     */
    private String IsValid;

    public String getIsValid() {
        return IsValid;
    }

    public OAUserProfile setIsValid(String isValid) {
        this.IsValid = isValid;
        return this;
    }

    private String ObjectId;

    public String getObjectId() {
        return ObjectId;
    }

    public OAUserProfile setObjectId(String objectId) {
        this.ObjectId = objectId;
        return this;
    }

    /**
     * Defaults to false; no setter here marks the profile dirty when another field changes, so
     * callers must call setDirty themselves.
     */
    private boolean Dirty;

    public boolean isDirty() {
        return Dirty;
    }

    public OAUserProfile setDirty(boolean dirty) {
        this.Dirty = dirty;
        return this;
    }

    /**
     * Defaults to true, so every profile starts as new until setNew(false) is called.
     */
    private boolean New = true;

    public boolean isNew() {
        return New;
    }

    /**
     * The parameter is named aNew because new is a reserved word in Java.
     */
    public OAUserProfile setNew(boolean aNew) {
        this.New = aNew;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public OAUserProfile setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
