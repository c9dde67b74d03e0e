/*
 * Builds a sign-in request through setters. It is filled either with userName and password, or
 * with a provider's identifier, access token, granted scopes and profile names, plus the Device.
 * provider is the only field with a getter.
 */
package gozo.com.common;

/**
 * Sign-in request: user name and password, or a social provider's identity and token, with the
 * device it comes from.
 */
public class Authentication {

    private String userName;
    private String password;
    private String provider;
    private String identifier;
    /**
     * The provider's token, kept as text exactly as given, alongside grantedScopes.
     */
    private String accessToken;
    private String grantedScopes;
    private String email;
    private String displayName;
    private String givenName;
    private String familyName;
    /**
     * No default Device is created, so it stays null until setDevice is called.
     */
    private Device device;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGrantedScopes(String grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
