package com.pritero.betterchat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuração completa do BetterChat — responsável por carregar, salvar e fornecer
 * acesso às configurações salvas em {@code betterchat.json} na pasta de configuração.
 */
public class BetterChatConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("betterchat");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILENAME = "betterchat.json";

    /**
     * Created on the first get() or load(). A later load() replaces it, and references taken
     * earlier keep the old object.
     */
    private static BetterChatConfig INSTANCE;

    public boolean formattingEnabled = true;
    public boolean boldEnabled = true;
    public boolean italicEnabled = true;
    public boolean underlineEnabled = true;
    public boolean strikethroughEnabled = true;
    public boolean codeBlockEnabled = true;
    public boolean spoilerEnabled = true;
    public boolean rainbowEnabled = true;
    public boolean timestampEnabled = true;
    public String timestampFormat = "HH:mm";
    public String timestampColor = "#808080";
    public boolean timestampBrackets = true;
    public boolean mentionEnabled = true;
    public boolean mentionSound = true;
    public boolean mentionHighlight = true;
    public String mentionHighlightColor = "#FFFF55";
    public boolean mentionCaseSensitive = false;
    public List<String> mentionExtraKeywords = new ArrayList<>(List.of("@here", "@everyone"));

    public boolean antiSpamEnabled = true;
    /**
     * Cooldown and duplicate window are in milliseconds, and the max length is in characters.
     */
    public int antiSpamCooldownMs = 600;
    public int antiSpamMaxLength = 256;
    public boolean antiSpamBlockDuplicates = true;
    public int antiSpamDuplicateWindowMs = 3000;

    public boolean historyEnabled = true;
    public int historyMaxMessages = 500;
    public boolean historyPersist = false;

    public boolean filterEnabled = false;
    public List<String> filterWords = new ArrayList<>();
    public String filterReplacement = "***";
    public boolean filterBlockMessage = false;

    /** Habilita suporte a macros de atalho. */
    public boolean macrosEnabled = true;

    /** Prefixo para ativar macros (padrão: '!'). */
    public String macroPrefix = "!";

    public boolean channelsEnabled = true;

    /** Canal padrão utilizado sem prefixo. */
    public String defaultChannel = "GLOBAL";

    /** Comando enviado via prefixo local. */
    public String localPrefix = "/local ";

    /** Comando enviado via prefixo global. */
    public String globalPrefix = "";

    /** Comando enviado via prefixo de grupo/party. */
    public String partyPrefix = "/party chat ";

    /** Alcance local configurável. */
    public int localRange = 50;

    // ── Recursos adicionais ──────────────────────────────────────────────

    /** Habilita conversão de emojis. */
    public boolean emojiEnabled = true;

    /** Pré-visualização de emojis. */
    public boolean emojiPreview = true;

    /** Salva o histórico de mensagens em arquivo de log. */
    public boolean loggingEnabled = true;

    /** Incluir mensagens do sistema no log. */
    public boolean logSystem = true;

    /** Incluir mensagens do próprio jogador no log. */
    public boolean logOwnMessages = true;

    /** Tamanho máximo do arquivo de log em MB. */
    public int logMaxFileSizeMb = 10;

    /** Número de dias para manter arquivos de log antigos. */
    public int logRetainDays = 30;

    /** Modo compacto do chat. */
    public boolean compactMode = false;

    /** Mostra o timestamp ao passar o mouse. */
    public boolean hoverTimestamp = false;

    /**
     * Macros personalizadas: alias → texto expandido.
     */
    public Map<String, String> macroMap = new LinkedHashMap<>();

    // ── Chat Style ────────────────────────────────────────────────────────

    /** Habilita customização do layout visual do chat. */
    public boolean chatStyleEnabled = true;

    /**
     * Mostra uma bolinha colorida ao lado do nome de cada jogador.
     */
    public boolean showPlayerColorDot = true;

    /** Negrita o nome do jogador no chat. */
    public boolean boldPlayerName = true;

    /**
     * Cor do nome do jogador em hex (ex: "#FFFFFF").
     */
    public String nameColor = "";

    /** Cor do separador entre o nome e a mensagem (hex). */
    public String separatorColor = "#AAAAAA";

    /**
     * Cor do texto da mensagem (hex).
     */
    public String messageColor = "";

    /** Habilita animação de fade-in para mensagens novas. */
    public boolean chatAnimationEnabled = true;

    /**
     * Duração da animação de fade-in em ticks (padrão: 6, ~300ms a 20 TPS).
     */
    public int animationFadeInTicks = 6;

    /**
     * Loads lazily on first access and returns the same object afterwards.
     */
    public static BetterChatConfig get() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        Path path = configPath();
        if (Files.exists(path)) {
            try (Reader reader = new InputStreamReader(
                    new FileInputStream(path.toFile()), StandardCharsets.UTF_8)) {
                // Gson fills an instance made through the no-arg constructor, so keys missing from
                // the file keep the field defaults above. An empty file yields null, which is
                // handled on the next line.
                INSTANCE = GSON.fromJson(reader, BetterChatConfig.class);
                if (INSTANCE == null) INSTANCE = new BetterChatConfig();
            } catch (Exception e) {
                LOGGER.error("[BetterChat] Failed to load config, using defaults.", e);
                INSTANCE = new BetterChatConfig();
                // The unreadable file is left as it is, so the user's settings can still be fixed.
                return;
            }
        } else {
            INSTANCE = new BetterChatConfig();
        }
        // Rewriting after load also adds any keys missing from the file, with their default
        // values.
        save(); // grava o arquivo em disco após cada carregamento
    }

    public static void save() {
        // Ensures an object is written even if save() runs before any load().
        if (INSTANCE == null) INSTANCE = new BetterChatConfig();
        Path path = configPath();
        try {
            // Creates the config folder if it is absent. FileOutputStream truncates and rewrites
            // the existing file in place.
            Files.createDirectories(path.getParent());
            try (Writer writer = new OutputStreamWriter(
                    new FileOutputStream(path.toFile()), StandardCharsets.UTF_8)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception e) {
            // Failures are only logged. The in-memory values stay in effect for this session.
            LOGGER.error("[BetterChat] Failed to save config.", e);
        }
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILENAME);
    }
}
