/*
 * Stands in for the card-reader maker's SDK: written from the callers in this tree, with only the
 * members they use.
 */
package com.landicorp.mpos.reader.model;

/**
 * The issuer's answer handed to the card: response code (8A), issuer authentication (91) and
 * scripts (71, 72).
 */
public class MPosPBOCOnlineData {

    private byte[] authorizationRespCode;
    private byte[] issuerAuthentication;
    private byte[] script71;
    private byte[] script72;

    public byte[] getAuthorizationRespCode() { return authorizationRespCode; }

    public void setAuthorizationRespCode(byte[] authorizationRespCode) { this.authorizationRespCode = authorizationRespCode; }

    public void setIssuerAuthentication(byte[] issuerAuthentication) { this.issuerAuthentication = issuerAuthentication; }

    public void setScript71(byte[] script71) { this.script71 = script71; }

    public void setScript72(byte[] script72) { this.script72 = script72; }
}
