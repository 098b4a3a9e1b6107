package kr.co.sysavan.sspush;

/**
 * The push services a PushConfig can name.
 */
public enum PushProvider2 {
    GoogleGCM, AmazonADM
}
