/*
 * Lets Dart check the app's own signing certificate against an expected value over a channel named
 * after the package plus "/security". A verifySignature call passes expected and salt, and missing
 * values are treated as empty strings. The first signer certificate is hashed with SHA-256 and
 * written as uppercase hex, then joined with the package name and salt, hashed again and compared
 * with expected. The reply is a single boolean, and it is false whenever an exception is thrown.
 */
package io.atlas.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(
            binding.getBinaryMessenger(),
            context.getPackageName() + "/security"
        );
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("verifySignature".equals(call.method)) {
            String expected = call.argument("expected");
            // Null arguments become "", so a call without expected passes the check below.
            if (expected == null) expected = "";
            String salt = call.argument("salt");
            if (salt == null) salt = "";
            result.success(verifyApkSignature(expected, salt));
        } else {
            result.notImplemented();
        }
    }

    /**
     * APK签名校验，expected 为空时不做校验
     *
     * @param expected 期望的校验结果字符串
     * @param salt 盐值
     * @return 是否通过校验
     */
    private boolean verifyApkSignature(String expected, String salt) {
        // An empty expected short-circuits to true without reading any signature.
        if (expected.isEmpty()) return true;
        try {
            // 获取签名（兼容新旧 API）
            Signature[] querySignatures;
            // SigningInfo exists only from Android 9 (API 28); older versions expose only the
            // signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 使用新 API（Android 9.0+）
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo;
                // With several signers the current APK signers are used, and with one signer the
                // certificate history is used; either way only index 0 is hashed below.
                querySignatures = signingInfo != null
                    ? signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners()
                        : signingInfo.getSigningCertificateHistory()
                    : null;
            } else {
                // 使用旧 API（兼容 Android 8.x 及以下）
                querySignatures = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES
                ).signatures;
            }

            // Having no readable signature counts as a failure, not as a pass.
            if (querySignatures == null || querySignatures.length == 0) {
                return false;
            }

            Signature sig = querySignatures[0];

            // SHA-256 哈希
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray());

            // 格式化为大写十六进制
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X prints each byte as two unsigned uppercase digits, so -1 becomes "FF" and
                // 10 becomes "0A", and 32 digest bytes give 64 characters.
                hex.append(String.format("%02X", b));
            }
            String fmt = hex.toString();

            // 拼接原始字符串
            String raw = fmt + ":" + context.getPackageName() + ":" + salt;

            // 再次 SHA-256 哈希
            digest = MessageDigest.getInstance("SHA-256").digest(raw.getBytes(StandardCharsets.UTF_8));
            hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            fmt = hex.toString();

            // The comparison is exact and case-sensitive, so expected must be the 64 uppercase hex
            // characters of this second hash.
            return Intrinsics.areEqual(fmt, expected);

        } catch (Exception e) {
            // 任何异常都视为校验失败
            return false;
        }
    }
}
