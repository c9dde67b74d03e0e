/*
 * Holds one vendor business record. Profile fields such as name, company, tier and owner have
 * setters. Session, id, level, rating and activity fields have getters only, so within this class
 * they are only read. Approval sits one level down in the nested AccountStatus, so reading it
 * means calling getAccountStatus, which returns null when unset, before getIsApprove.
 */
package gozo.com.common;

import java.io.Serializable;

/**
 * The vendor's business: what sign-in returns (session, ids, level, rating, account status) and
 * the agreement form the vendor sends and reads back (names, firm type, tier, owner).
 */
public class Business implements Serializable {

    /**
     * id can be set but has no getter here.
     */
    private Integer id;
    private String name;
    /**
     * vendorLavel and lavel are two separate String fields; setting one does not change the other.
     */
    private String vendorLavel;
    private String vndCompany;
    private Integer vndRelTier;
    private Integer vendorPic;
    private String businessType;
    /**
     * Primitive int flags and ids read 0 when never set, so 0 cannot be told apart from absent.
     */
    private int isBussiness;
    private Person owner;
    private int userId;
    private int vndId;
    private String vndCode;
    /**
     * Read-only here; the class gives no way to set or clear the session id.
     */
    private String sessionId;
    private String uniqueName;
    private String email;
    private String lavel;
    private String rating;
    private int isActive;
    private int isGozoNow;
    /**
     * Null unless supplied from outside this class, since it has no setter; check it before
     * calling getIsApprove.
     */
    private AccountStatus accountStatus;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendorLavel() {
        return vendorLavel;
    }

    public void setVendorLavel(String vendorLavel) {
        this.vendorLavel = vendorLavel;
    }

    public String getVndCompany() {
        return vndCompany;
    }

    public void setVndCompany(String vndCompany) {
        this.vndCompany = vndCompany;
    }

    public Integer getVndRelTier() {
        return vndRelTier;
    }

    public void setVndRelTier(Integer vndRelTier) {
        this.vndRelTier = vndRelTier;
    }

    public void setVendorPic(Integer vendorPic) {
        this.vendorPic = vendorPic;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getIsBussiness() {
        return isBussiness;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public int getUserId() {
        return userId;
    }

    public int getVndId() {
        return vndId;
    }

    public String getVndCode() {
        return vndCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getEmail() {
        return email;
    }

    public String getLavel() {
        return lavel;
    }

    public String getRating() {
        return rating;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsGozoNow() {
        return isGozoNow;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    /**
     * Approval state of the vendor account: isApprove 1 approved, 0 waiting for approval.
     */
    public static class AccountStatus implements Serializable {

        /**
         * A primitive int, so an account status present without this value reads 0.
         */
        private int isApprove;

        public int getIsApprove() {
            return isApprove;
        }
    }
}
