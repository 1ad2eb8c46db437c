// Cut from src/main/java/app/concurrent/runnable/DispatchTask.java (DispatchTask) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import document.DocumentFile;

import download.DownloadCenter;
import download.DownloadTask;

import executor.ExecutorConfig;

import http.CallFactory;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseBody;

import recreate.ActivityLifecycleCallbacksWrapper;
import recreate.AppCompatRecreateHelper;

import resource.ResourceItem;

import service.ServiceCallback;
import service.ServiceHandler;

import statement.DatabaseStatement;

import storage.DatabaseSession;
import storage.PipelineStage;
import storage.ReleasableLock;

import strings.ToStringBuilder;

                ViewHolderState holder = (ViewHolderState) this.target;
                TransitionState state = holder.state;
                if (state != null) {
                    TransitionListener listener = state.listener;

                    ViewPagerRecord record = (ViewPagerRecord) this.payload;
                    // An inactive record is shown and adopted only if it has an anchor; an already
                    // active record is adopted as is.
                    if (!record.isActive()) {
                        if (record.anchor != null) {
                            record.show(0, 0, false, false);
                            holder.activeRecord = record;

                    // Prefers the overload taking a reason string and falls back to the shorter
                    // stop method when that one was not found.
                    Method method = AppCompatRecreateHelper.stopWithReason;
                    if (method != null) {
                        method.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");

                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses, other messages and every other Throwable are
                    // swallowed.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;

                    com.bumptech.glide.c_2.t((Future) this.payload);
                } catch (ExecutionException e) {
                    e.getCause();
                    ((AssistantController) listener.controller).getClass();

        switch (this.type) {
            // Only type 13 gets a custom string naming its listener; every other type uses the
            // default Object form.
            case 13:
                ToStringBuilder builder = new ToStringBuilder(DispatchTask.class.getSimpleName());
                FutureListener listener = (FutureListener) this.target;
                DocumentFile node = new DocumentFile(26, null);
                builder.tail.next = node;
                builder.tail = node;
                node.value = listener;
                return builder.toString();

    private void syncDeviceId() {
        // Copies key and value from the payload into a fresh id so formatting does not touch the
        // caller's object.
        DeviceId id = new DeviceId(0);
        DeviceId source = (DeviceId) this.payload;
        id.key = (String) source.key;
        id.value = (String) source.value;
        DeviceIdStore store = (DeviceIdStore) this.target;
        File libFile = new File(store.context.getFilesDir(), "libcuid.so");
        String encoded = DeviceIdStore.encode(id.format());
        // Each store follows the same rule: keep a valid id already present, rewrite it
        // re-encoded, and write the new id only when the store is missing or unparseable.
        if (libFile.exists()) {
            DeviceId stored = DeviceId.parse(DeviceIdStore.decode(DeviceIdStore.readFile(libFile)));
            if (stored != null) {
                // A parseable but invalid stored id is left as it is and not overwritten.
                if (DeviceIdStore.isValid(stored)) {
                    DeviceIdStore.saveLibCuid(store, DeviceIdStore.encode(stored.format()));

        // Both permissions are read once and reused for the later settings and storage steps.
        boolean canWriteSettings = store.hasPermission("android.permission.WRITE_SETTINGS");
        if (canWriteSettings) {
            String setting = store.getSetting("com.baidu.deviceid.v2");
            if (!TextUtils.isEmpty(setting)) {
                DeviceId stored = DeviceId.parse(DeviceIdStore.decode(setting));
                if (stored != null) {
                    if (DeviceIdStore.isValid(stored)) {
                        DeviceIdStore.saveSetting(store, "com.baidu.deviceid.v2", DeviceIdStore.encode(stored.format()));

        boolean canWriteStorage = store.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (canWriteStorage) {
            File backupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
            if (backupFile.exists()) {
                DeviceId backup = DeviceIdStore.readBackup();
                if (backup != null) {
                    if (DeviceIdStore.isValid(backup)) {
                        String reencoded = DeviceIdStore.encode(backup.format());
                        DeviceIdStore.writeBackup(reencoded);

        if (canWriteSettings) {
            String setting = store.getSetting("bd_setting_i");
            // Only an empty value is replaced with "0"; a value of 14 characters or more becomes
            // "O", and a shorter non-empty one is left alone.
            if (TextUtils.isEmpty(setting) || setting.length() < 14) {
                if (TextUtils.isEmpty(setting)) {
                    DeviceIdStore.saveSetting(store, "bd_setting_i", "0");

        if (canWriteStorage) {
            File cuidBackupFile = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid");
            // This older backup is only rewritten from its own valid content; a missing or
            // unreadable file is never created here.
            if (cuidBackupFile.exists()) {
                DeviceId backup = DeviceIdStore.readCuidBackup();
                if (backup != null) {
                    if (DeviceIdStore.isValid(backup)) {
                        String key = (String) backup.key;
                        String value = (String) backup.value;
                        // An empty key skips the rewrite, since the file would hold only "=" and
                        // the value.
                        if (!TextUtils.isEmpty(key)) {
                            StringBuilder content = (new StringBuilder()).append(key).append("=").append(value);
                            File configDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
                            File cuidFile = new File(configDir, ".cuid");

                                // a plain file in place of the directory is moved aside and deleted
                                if (configDir.exists() && !configDir.isDirectory()) {
                                    Random random = new Random();
                                    File parent = configDir.getParentFile();
                                    String name = configDir.getName();
                                    File tempFile;

                                        // Loops until it finds an unused random name so the rename
                                        // never lands on an existing file.
                                        tempFile = new File(parent, name + random.nextInt() + ".tmp");
                                    } while (tempFile.exists());

                                    configDir.renameTo(tempFile);
                                    tempFile.delete();

                                configDir.mkdirs();
                                // Opened without append, so the encrypted content replaces the
                                // previous file; any exception during the rewrite is swallowed.
                                Writer writer = new FileWriter(cuidFile, false);
                                String secret = DeviceIdStore.SECRET_KEY;
                                String encrypted =
                                        com.bumptech.glide.c_2.b(CryptoUtils.encrypt(secret, secret, content.toString().getBytes()));

                                writer.write(encrypted);
                                writer.flush();
                                writer.close();
