/*
 * Holds the process-wide TLS choice as one eagerly created instance: a module code and a version
 * bit flag, starting at internal module 0 with TLS 1.0. setTlsConfig has checkTlsConfig test the
 * version against the module's support mask, and the fields change only when that check passes.
 */
package com.nortevia.xecurekeypad;

import android.util.Log;

/**
 * 코어 설정 클래스
 *
 */
public class XKConfig {

    private static final String TAG = XKConfig.class.getSimpleName();

    // 키패드 TLS 설정 인터페이스
    public static final int TLS_MODULE_INTERNAL_0       = 0;
    public static final int TLS_MODULE_EXTERNAL_0       = 100;

    /**
     * Each version is one bit, so it can be tested against a module's support mask with a bitwise
     * AND.
     */
    public static final int TLS_VERSION_1_0             = 0x10;
    public static final int TLS_VERSION_1_1             = 0x20;
    public static final int TLS_VERSION_1_2             = 0x40;

    // 모듈별 지원 TLS version 마스크
    private static final int TLS_MODULE_INTERNAL_0_SUPPORT_MASK         = TLS_VERSION_1_0;
    /**
     * The external module accepts all three versions, while the internal one accepts only 1.0.
     */
    private static final int TLS_MODULE_EXTERNAL_0_SUPPORT_MASK         = TLS_VERSION_1_0 | TLS_VERSION_1_1 | TLS_VERSION_1_2;

    private int mTlsModule;
    private int mTlsVersion;

    // 싱글톤
    private static XKConfig _instance = new XKConfig();
    public static XKConfig getInstance() {
        return _instance;
    }
    private XKConfig() {
        mTlsModule = TLS_MODULE_INTERNAL_0;
        mTlsVersion = TLS_VERSION_1_0;
    }

    public void setTlsConfig(int module, int version) {

        // A rejected pair throws rather than returning false, so both fields keep their earlier
        // values.
        if(checkTlsConfig(module, version)) {
            mTlsModule = module;
            mTlsVersion = version;
        }
    }

    public int getTlsModule() {
        return mTlsModule;
    }

    public int getTlsVersion() {
        return mTlsVersion;
    }

    private boolean checkTlsConfig(int module, int version) {
        boolean isCheckOk = false;
        switch (module) {
            case TLS_MODULE_INTERNAL_0:
                // Example: TLS 1.2 (0x40) AND the internal mask 0x10 gives 0, so it throws; a
                // value with several bits set passes if any one of them is supported.
                if((version & TLS_MODULE_INTERNAL_0_SUPPORT_MASK) == 0) {
                    Log.e("XK", "Unsupported tls version:" + version);
                    throw new UnsupportedOperationException("Unsupported TLS version" + version);
                } else {
                    isCheckOk = true;
                }
                break;
            case TLS_MODULE_EXTERNAL_0:
                if((version & TLS_MODULE_EXTERNAL_0_SUPPORT_MASK) == 0) {
                    Log.e("XK", "Unsupported tls version:" + version);
                    throw new UnsupportedOperationException("Unsupported TLS version" + version);
                } else {
                    isCheckOk = true;
                }
                break;
            default:
                Log.e("XK", "Unsupported TLS module:" + module);
                throw new UnsupportedOperationException("Unsupported TLS module:" + module);

        }
        return isCheckOk;
    }
}
