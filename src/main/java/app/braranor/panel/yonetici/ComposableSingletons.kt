/*
 * Holds fixed Compose content lambdas for the panel's administrator screens: button captions,
 * titles, field labels, list section headings and empty-list placeholders. Each value is created
 * once, when the object is first accessed, and then reused. Callers therefore pass the same lambda
 * instance on every recomposition instead of building a new one. The receiver type of each value
 * decides which slot it fits: RowScope for row-laid content, LazyItemScope for lazy list items,
 * and no receiver for labels and titles. None of the lambdas read parameters or state, so what
 * they show depends only on the text written inside them.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.SectionTitle

/**
 * Internal, so only code in the same module can reach these values. As an object, it has a single
 * instance with no constructor arguments.
 */
internal object ComposableSingletons {
  /**
   * The RowScope receiver matches slots such as a Material3 button's content, which lays its
   * children out in a row. The lambda itself never uses the scope.
   */
  val zoneRuleSaveButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  /**
   * This text matches several other cancel values below, but it is a separate value, so changing
   * one caption leaves the others as they are.
   */
  val zoneRuleCancelButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  /**
   * With no receiver, this fits slots typed as plain composable content, such as a text field's
   * label parameter. It would not type-check in a RowScope or LazyItemScope slot.
   */
  val maxDistanceLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Max Uzaklık (m)")
  }

  val maxConcurrentLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Max Eş Zamanlı")
  }

  val offerTimeoutLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Teklif Süresi (sn)")
  }

  val freeRejectsPerDayLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Günlük Serbest Ret")
  }

  val prepMinutesLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Hazırlık Süresi (dk)")
  }

  val roadFactorLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yol Faktörü")
  }

  /**
   * Values from here to editAddressLabel are grouped around branch creation and editing. The
   * duplicated texts are kept as distinct values like the cancel captions above.
   */
  val openBranchButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Şube Aç")
  }

  val cancelOpenBranchButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val openBranchTitle: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yeni Şube Aç")
  }

  val branchNameLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Adı *")
  }

  val addressLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Adres")
  }

  val zoneIdLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Bölge ID")
  }

  val saveBranchButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  val cancelEditBranchButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val editBranchTitle: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Düzenle")
  }

  val editBranchNameLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Adı *")
  }

  val editAddressLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Adres")
  }

  val savePlatformButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  val closePlatformButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kapat")
  }

  /**
   * The labels from here to customBaseUrlLabel only name credential and identifier fields. They
   * hold no field values themselves.
   */
  val trendyolSupplierIdLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Satıcı / Supplier ID")
  }

  val trendyolApiKeyLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "API Key")
  }

  val trendyolApiSecretLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "API Secret")
  }

  val trendyolExecutorEmailLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yetkili E-posta")
  }

  val getirAppSecretKeyLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "App Secret Key")
  }

  val getirRestaurantSecretKeyLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Restaurant Secret Key")
  }

  val getirWebhookApiKeyLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Webhook API Key")
  }

  val yemeksepetiChainIdLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Zincir / Chain ID")
  }

  val yemeksepetiVendorIdLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube / Vendor ID")
  }

  val yemeksepetiApiKeyLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Kullanıcı / API Key")
  }

  val yemeksepetiApiSecretLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şifre / API Secret")
  }

  val customBaseUrlLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Özel API Adresi (isteğe bağlı)")
  }

  val createTeamUserButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Oluştur")
  }

  val cancelTeamUserButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val newTeamUserTitle: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yeni Ekip Üyesi")
  }

  val fullNameLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Ad Soyad *")
  }

  val loginLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "E-posta veya telefon *")
  }

  val temporaryPasswordLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Geçici şifre (en az 8 karakter) *")
  }

  /**
   * The LazyItemScope receiver fits the content of a LazyListScope item call, so these headings
   * and placeholders can be placed directly as list entries.
   */
  val courierStatsTitle: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Kurye Performansı")
  }

  /**
   * Draws through EmptyState from the core package, so its styling is decided there rather than in
   * this object.
   */
  val noCourierStatsItem: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Performans verisi yok")
  }

  val courierInvoicesTitle: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Kurye Faturaları")
  }

  val noInvoicesItem: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Fatura yok")
  }

  val completeDeletionButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Tamamla")
  }

  val cancelDeletionButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val completeDeletionTitle: @Composable() (() -> Unit) = @Composable {
    Text(text = "Silmeyi Tamamla")
  }

  /**
   * Like the other empty-state items, this gives a fixed placeholder; choosing when to show it is
   * left to the list that uses it.
   */
  val noDocumentsItem: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Belge yok")
  }

  val rejectDocumentButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Reddet")
  }

  val cancelRejectDocumentButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val rejectDocumentReasonLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Red sebebi")
  }

  val dailyCoverageTitle: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Günlük Dağılım")
  }

  val noShiftRequestsItem: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Vardiya talebi yok")
  }

  val approveShiftButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Onayla")
  }

  val cancelApproveShiftButton: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  /**
   * To add an entry, give it the receiver type the target slot expects; a mismatched receiver
   * fails at compile time rather than at runtime.
   */
  val shiftApprovalNoteLabel: @Composable() (() -> Unit) = @Composable {
    Text(text = "Not (isteğe bağlı)")
  }
}
