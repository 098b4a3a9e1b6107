package kr.co.sysavan.sspush;

/**
 * The push services a PushConfig can name.
 */
public enum PushProviderType {
    GoogleGCM, AmazonADM
}
