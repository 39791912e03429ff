package app.braranor.panel;

/**
 * Derleme zamanı yapılandırması.
 */
public final class BuildConfig {

    /** APK'nın flavor adı */
    public static final String FLAVOR = "yonetici";

    public static final String APPLICATION_ID = "app.braranor.yonetici";

    public static final String VERSION_NAME = "1.2.0";

    public static final int VERSION_CODE = 3;

    /** Build tipi */
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    // ── Sunucu ───────────────────────────────────────────────────────────────
    /** Panel sunucusunun ana makine adı (protokol ve path olmadan). */
    public static final String PANEL_HOST = "panel-host.example";

    // ── Rol kısıtlaması ──────────────────────────────────────────────────────
    /** Giriş yapmasına izin verilen roller (virgülle ayrılmış, büyük harf). */
    public static final String ALLOWED_ROLES = "ADMIN,MANAGER,DISPATCHER";
}
