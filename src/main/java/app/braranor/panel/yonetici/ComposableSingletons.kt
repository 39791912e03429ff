package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.SectionTitle

/**
 * The object initialises each property once, so every call site that reads one gets the same
 * lambda instance. None of them capture state, so one shared instance can serve every caller and
 * stays equal across recompositions when passed as a slot.
 */
internal object ComposableSingletons {
  /**
   * The RowScope receiver fits only row-style content slots, such as a Material3 Button's content.
   * It cannot be passed where a plain () -> Unit is expected.
   */
  val `lambda-1`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  /**
   * This text appears again in other members, but each one is a separate instance. Editing one
   * label leaves the others unchanged.
   */
  val `lambda-2`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  /**
   * A plain () -> Unit with no receiver fits slots such as a label or title parameter. It cannot
   * go into a RowScope or LazyItemScope slot without wrapping.
   */
  val `lambda-3`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Max Uzaklık (m)")
  }

  val `lambda-4`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Max Eş Zamanlı")
  }

  val `lambda-5`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Teklif Süresi (sn)")
  }

  val `lambda-6`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Günlük Serbest Ret")
  }

  val `lambda-7`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Hazırlık Süresi (dk)")
  }

  val `lambda-8`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yol Faktörü")
  }

  val `lambda-9`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Şube Aç")
  }

  val `lambda-10`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val `lambda-11`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yeni Şube Aç")
  }

  val `lambda-12`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Adı *")
  }

  val `lambda-13`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Adres")
  }

  val `lambda-14`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Bölge ID")
  }

  val `lambda-15`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  val `lambda-16`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val `lambda-17`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Düzenle")
  }

  val `lambda-18`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube Adı *")
  }

  val `lambda-19`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Adres")
  }

  val `lambda-20`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kaydet")
  }

  val `lambda-21`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Kapat")
  }

  val `lambda-22`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Satıcı / Supplier ID")
  }

  val `lambda-23`: @Composable() (() -> Unit) = @Composable {
    Text(text = "API Key")
  }

  val `lambda-24`: @Composable() (() -> Unit) = @Composable {
    Text(text = "API Secret")
  }

  val `lambda-25`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yetkili E-posta")
  }

  val `lambda-26`: @Composable() (() -> Unit) = @Composable {
    Text(text = "App Secret Key")
  }

  val `lambda-27`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Restaurant Secret Key")
  }

  val `lambda-28`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Webhook API Key")
  }

  val `lambda-29`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Zincir / Chain ID")
  }

  val `lambda-30`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şube / Vendor ID")
  }

  val `lambda-31`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Kullanıcı / API Key")
  }

  val `lambda-32`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Şifre / API Secret")
  }

  val `lambda-33`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Özel API Adresi (isteğe bağlı)")
  }

  val `lambda-34`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Oluştur")
  }

  val `lambda-35`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val `lambda-36`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Yeni Ekip Üyesi")
  }

  val `lambda-37`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Ad Soyad *")
  }

  val `lambda-38`: @Composable() (() -> Unit) = @Composable {
    Text(text = "E-posta veya telefon *")
  }

  val `lambda-39`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Geçici şifre (en az 8 karakter) *")
  }

  /**
   * The LazyItemScope receiver limits these to item content inside a lazy list, for example the
   * content of LazyListScope.item.
   */
  val `lambda-40`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Kurye Performansı")
  }

  /**
   * EmptyState shows fixed text, so the empty message is the same whatever list it is placed in.
   */
  val `lambda-41`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Performans verisi yok")
  }

  val `lambda-42`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Kurye Faturaları")
  }

  val `lambda-43`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Fatura yok")
  }

  val `lambda-44`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Tamamla")
  }

  val `lambda-45`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val `lambda-46`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Silmeyi Tamamla")
  }

  val `lambda-47`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Belge yok")
  }

  val `lambda-48`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Reddet")
  }

  val `lambda-49`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  /**
   * The label is fixed text and does not check the entered value. Any rule about the reason lives
   * where the field is used.
   */
  val `lambda-50`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Red sebebi")
  }

  val `lambda-51`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    SectionTitle(text = "Günlük Dağılım")
  }

  val `lambda-52`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    EmptyState(text = "Vardiya talebi yok")
  }

  val `lambda-53`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "Onayla")
  }

  val `lambda-54`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(text = "İptal")
  }

  val `lambda-55`: @Composable() (() -> Unit) = @Composable {
    Text(text = "Not (isteğe bağlı)")
  }
}
