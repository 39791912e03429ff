/*
 * Gates the app behind a signed-in session. PanelRoot builds one ApiClient, watches its session
 * flow and picks what to show, while the forms only call the client and show errors. The forms
 * never choose the next screen: it changes when the client's session changes. PasswordChangeForm's
 * onChanged only leaves a notice for the sign-in form that follows. LoginForm keeps the two-factor
 * step in its own state, so that step lasts only while the form is on screen.
 */
package app.braranor.panel.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The root of the app: creates the session store and the API client, then shows sign-in, the
 * two-factor step or the forced password change, and [content] once a session is ready.
 */
@Composable
fun PanelRoot(title: String, content: @Composable (api: ApiClient, logout: () -> Unit) -> Unit) {
    val context = LocalContext.current
    // One client is built per PanelRoot composition. The application context keeps the store from
    // holding the activity.
    val api = remember { ApiClient(SessionStore(context.applicationContext)) }
    // The screen changes only through this flow. Each new session value recomposes here and picks
    // the screen again.
    val session by api.session.collectAsState()
    val scope = rememberCoroutineScope()
    // A stored session is checked against the server once, before the content shows.
    var checking by remember { mutableStateOf(api.loggedIn) }
    LaunchedEffect(Unit) {
        // The result is not read here. Any change that validation makes to the session arrives
        // through the flow above.
        if (api.loggedIn) api.validateSession()
        checking = false
    }
    // A note for the sign-in form, for example after a password change.
    var notice by remember { mutableStateOf<String?>(null) }
    // It belongs only to the sign-in right after the change, so a session clears it.
    LaunchedEffect(session != null) { if (session != null) notice = null }
    // The logout runs in the root's scope, so it still completes after the tab that called it has
    // left composition.
    val logout: () -> Unit = { scope.launch { api.logout() } }
    MaterialTheme {
        Surface(Modifier.fillMaxSize()) {
            // Copying to a local val lets the when below smart-cast it, which the delegated
            // property cannot do.
            val current = session
            // Order matters. checking comes first, so a stored session shows nothing before
            // validation. mustChangePassword comes before content, so such a user cannot reach the
            // panel.
            when {
                checking -> Text("Oturum doğrulanıyor…", Modifier.padding(24.dp))
                current == null -> LoginForm(api, title, notice)
                current.mustChangePassword -> PasswordChangeForm(api, title, logout) { notice = "Şifren değişti, yeni şifrenle giriş yap" }
                else -> content(api, logout)
            }
        }
    }
}

@Composable
private fun LoginForm(api: ApiClient, title: String, notice: String?) {
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    // Form state lives only while LoginForm is composed. Once a session appears the form leaves,
    // and its fields, challenge and error are dropped.
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var challenge by remember { mutableStateOf<TwoFactorChallenge?>(null) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    FormColumn(title) {
        // A local copy allows smart casting. A non-null challenge swaps the password step for the
        // code step.
        val pending = challenge
        if (pending == null) {
            notice?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            OutlinedTextField(login, { login = it }, Modifier.fillMaxWidth(), label = { Text("Kullanıcı adı veya telefon") }, singleLine = true)
            OutlinedTextField(
                password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Şifre") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
            ActionButton("Giriş yap", enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                scope.launch {
                    busy = true
                    error = null
                    val r = api.login(login, password)
                    val twoFactor = api.parseTwoFactor(r)
                    // The challenge is checked before r.ok, so a reply that carries one goes to
                    // the code step whatever its status.
                    when {
                        twoFactor != null -> challenge = twoFactor
                        // A successful login has already stored the session, which replaces this form.
                        r.ok -> if (!api.loggedIn) error = "Giriş yanıtı geçersiz"
                        else -> error = r.message()
                    }
                    busy = false
                }
            }
        } else {
            Text("Doğrulama uygulamandaki 6 haneli kodu gir.")
            // The secret and the link show only while no authenticator is bound, and each only
            // when the reply held it.
            if (!pending.totpBound) {
                Text("Doğrulama uygulaman henüz bağlı değil. Bu anahtarı uygulamana ekle:")
                pending.secret?.let { SelectionContainer { Text(it, style = MaterialTheme.typography.titleMedium) } }
                // With no app for otpauth links the tap does nothing, and the secret above stays for typing in.
                pending.otpauthUrl?.let { url -> TextButton(onClick = { runCatching { uriHandler.openUri(url) } }) { Text("Doğrulama uygulamasında aç") } }
            }
            OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text("Doğrulama kodu") }, singleLine = true)
            ActionButton("Doğrula", enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                scope.launch {
                    busy = true
                    error = null
                    val r = api.verifyTwoFactor(pending.twoFactorToken, code)
                    // Success does nothing here. The form is replaced only when the client's
                    // session becomes non-null.
                    if (!r.ok) error = r.message()
                    busy = false
                }
            }
            SecondaryButton("Geri", modifier = Modifier.fillMaxWidth()) {
                // Login and password are kept, so going back allows a new attempt without retyping
                // them.
                challenge = null
                code = ""
                error = null
            }
        }
        // One error line serves both steps.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
private fun PasswordChangeForm(api: ApiClient, title: String, onLogout: () -> Unit, onChanged: () -> Unit) {
    val scope = rememberCoroutineScope()
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    FormColumn(title) {
        Text("Devam etmek için şifreni değiştirmelisin.")
        OutlinedTextField(
            currentPassword, { currentPassword = it }, Modifier.fillMaxWidth(), label = { Text("Mevcut şifre") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        OutlinedTextField(
            newPassword, { newPassword = it }, Modifier.fillMaxWidth(), label = { Text("Yeni şifre") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        ActionButton("Şifreyi değiştir", enabled = !busy, modifier = Modifier.fillMaxWidth()) {
            scope.launch {
                busy = true
                error = null
                // Neither password is checked on the device. A rejection shows the server's
                // message or a status text.
                val r = api.changePassword(currentPassword, newPassword)
                // On success the client clears the session, and the sign-in form replaces this one.
                if (r.ok) onChanged() else error = r.message()
                busy = false
            }
        }
        // Signs out through the root's logout without changing the password.
        SecondaryButton("Çıkış yap", modifier = Modifier.fillMaxWidth(), onClick = onLogout)
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
private fun FormColumn(title: String, body: @Composable () -> Unit) {
    // systemBarsPadding and imePadding come before the 24dp inset. The form stays clear of the
    // bars and keyboard, with its inset added inside that space.
    Column(
        Modifier.fillMaxSize().systemBarsPadding().imePadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall)
        body()
    }
}
