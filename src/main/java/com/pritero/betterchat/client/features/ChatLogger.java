package com.pritero.betterchat.client.features;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.config.BetterChatConfig;
import com.pritero.betterchat.features.ChatTimestamp;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

// ─────────────────────────────────────────────────────────────────────────────
//  ChatLogger — Chat Logging
//
//  Writes all incoming messages (and optionally outgoing and system messages)
//  to a per-day log file under:
//
//    <gameDir>/logs/betterchat/<YYYY-MM-DD>.log
//
//  Each line format:
//    [timestamp] [TYPE] <sender_or_*> message
//
//  Rotation is automatic by date — a new file is opened on the first write
//  after the date changes.  At that point, and at start, files older than
//  config.logRetainDays are deleted.  A file exceeding the configured size
//  is moved to <YYYY-MM-DD>.1.log and a fresh one is started.
//
//  Writes go through a single synchronized method.
// ─────────────────────────────────────────────────────────────────────────────

@Environment(EnvType.CLIENT)
public final class ChatLogger {

    private ChatLogger() {}

    private static final DateTimeFormatter DATE_FMT =
        DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Shared static state; write() holds the class lock while it rotates, writes and resizes.
     */
    private static Path          logDir;
    private static Path          currentFile;
    private static BufferedWriter writer;
    private static LocalDate     currentDate;

    // ── Call once at client init ─────────────────────────────────────────────

    public static void init() {
        // Failures are logged, not thrown, so client start continues without a log file.
        try {
            logDir = FabricLoader.getInstance().getGameDir()
                        .resolve("logs").resolve("betterchat");
            Files.createDirectories(logDir);
            openFile();
            cleanOld();
            BetterChatMod.LOGGER.info("[BetterChat] Chat logger started at {}", logDir);
        } catch (IOException e) {
            BetterChatMod.LOGGER.error("[BetterChat] Failed to start chat logger", e);
        }
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /** Log an incoming player message. */
    public static void logReceived(String sender, String message) {
        // loggingEnabled is the master switch. Received messages have no second switch, unlike
        // system and sent ones.
        if (!BetterChatConfig.get().loggingEnabled) return;
        write("[RECV]", sender, message);
    }

    /** Log a system / server message. */
    public static void logSystem(String message) {
        if (!BetterChatConfig.get().loggingEnabled) return;
        if (!BetterChatConfig.get().logSystem) return;
        write("[SYS]", "*", message);
    }

    /** Log an outgoing message. */
    public static void logSent(String message) {
        if (!BetterChatConfig.get().loggingEnabled) return;
        if (!BetterChatConfig.get().logOwnMessages) return;
        write("[SENT]", "me", message);
    }

    /** Call on client shutdown to flush and close the file. */
    public static void close() {
        try {
            // writer is nulled so a later close() does nothing and write() stops at its null
            // check.
            if (writer != null) { writer.flush(); writer.close(); writer = null; }
        } catch (IOException e) {
            BetterChatMod.LOGGER.error("[BetterChat] Error closing log", e);
        }
    }

    // ── Internal I/O ─────────────────────────────────────────────────────────

    private static synchronized void write(String type, String sender, String msg) {
        try {
            // Checked before every write, so the first line after midnight lands in the new day's
            // file.
            checkRotation();
            if (writer == null) return;
            writer.write("[%s] %s <%s> %s%n".formatted(
                ChatTimestamp.getFullTimestamp(), type, sender, msg));
            // Flushed per line so the file is current on disk, at the cost of one disk write per
            // message.
            writer.flush();
            // Checked after writing, so a file can pass the limit by one line before it is moved.
            checkSize();
        } catch (IOException e) {
            BetterChatMod.LOGGER.error("[BetterChat] Log write failed", e);
        }
    }

    private static void checkRotation() throws IOException {
        LocalDate today = LocalDate.now();
        // currentDate is null before the first open, which also counts as a change.
        if (!today.equals(currentDate)) {
            close();
            openFile();
            // Pruning runs here on a date change, and once at init.
            cleanOld();
        }
    }

    private static void openFile() throws IOException {
        currentDate = LocalDate.now();
        currentFile = logDir.resolve(currentDate.format(DATE_FMT) + ".log");
        // Append mode keeps the lines already written that day. The header is written on every
        // open, so each reopen or size rotation adds another header line.
        writer = new BufferedWriter(
            new OutputStreamWriter(
                new FileOutputStream(currentFile.toFile(), /* append= */ true),
                StandardCharsets.UTF_8));
        // Header written each time the file is opened
        writer.write("=== BetterChat Log — %s ===%n".formatted(currentDate.format(DATE_FMT)));
        writer.flush();
    }

    private static void checkSize() throws IOException {
        if (currentFile == null) return;
        // Long arithmetic avoids int overflow: 5 MB is 5 × 1024 × 1024 = 5,242,880 bytes.
        long maxBytes = BetterChatConfig.get().logMaxFileSizeMb * 1024L * 1024L;
        if (Files.size(currentFile) > maxBytes) {
            // Rotate by renaming
            close();
            Path archive = logDir.resolve(
                currentDate.format(DATE_FMT) + ".1.log");
            // There is one archive name per day, so a second size rotation on the same day
            // replaces the earlier .1.log. The file is reopened even if the move fails.
            try {
                Files.move(currentFile, archive, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                openFile();
            }
        }
    }

    private static void cleanOld() {
        int keepDays = BetterChatConfig.get().logRetainDays;
        // With keepDays 7, a file dated 8 days back is before the cutoff and deleted, while one
        // dated exactly 7 days back is kept.
        LocalDate cutoff = LocalDate.now().minusDays(keepDays);
        try (Stream<Path> files = Files.list(logDir)) {
            files.filter(p -> p.getFileName().toString().endsWith(".log"))
                 .forEach(p -> {
                     try {
                         // ".1.log" is stripped first so archives parse to their date. Names that
                         // still don't parse throw and are skipped.
                         String name = p.getFileName().toString()
                             .replace(".1.log", "").replace(".log", "");
                         LocalDate d = LocalDate.parse(name, DATE_FMT);
                         if (d.isBefore(cutoff)) Files.deleteIfExists(p);
                     } catch (Exception ignored) { /* skip files without a date name */ }
                 });
        } catch (IOException e) {
            BetterChatMod.LOGGER.warn("[BetterChat] Error pruning old logs", e);
        }
    }
}
