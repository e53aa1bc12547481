package announcer.arthed.noctix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class MainTest
{
  /**
   * Static and read on every request, so a test that raises it must set it back to 1.0.
   */
  static String newest = "1.0";
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  Server server;
  Path config;

  @BeforeClass
  public static void serveUpdates() throws Exception
  {
    // Port 0 picks any free port; the resulting host reaches the updater through the system
    // property set below.
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    String host = "http://127.0.0.1:" + http.getAddress().getPort();
    http.createContext("/", exchange -> {
      // Only the files query for project 281301 gets the JSON list, with the slashes in its
      // download URL escaped as \/; every other path, the download included, gets 'new jar'.
      byte[] body = (exchange.getRequestURI().toString().equals("/servermods/files?projectIds=281301")
          ? "[{\"name\":\"Announcer v0.9\"},{\"name\":\"Announcer v" + newest + "\",\"downloadUrl\":\"" + host.replace("/", "\\/") + "\\/new.jar\"}]"
          : "new jar").getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    http.start();
    System.setProperty("announcer.updater.host", host);
  }

  @Before
  public void start() throws Exception
  {
    server = new Server(folder.getRoot(), new PrintStream(out, true, UTF_8));
    server.load(new File("target/classes"));
    config = folder.getRoot().toPath().resolve("plugins/Announcer/config.yml");
    type("join op op", "join bob");
  }

  String type(String... lines)
  {
    out.reset();
    for (String line : lines) {
      server.line(line);
    }
    return out.toString(UTF_8);
  }

  String tick(int ticks)
  {
    out.reset();
    for (int i = 0; i < ticks; i++) {
      server.tick();
    }
    return out.toString(UTF_8);
  }

  @Test
  public void enableWritesTheDefaultConfig() throws Exception
  {
    assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config));
  }

  @Test
  public void ticksBroadcastTheMessagesLastFirst()
  {
    assertTrue(tick(600).endsWith("[to bob] §6[Announcer] §f§bStaff can broadcast with /bc.\n"));
    assertTrue(tick(600).startsWith("[to op] §6[Announcer] §f§eVote"));
  }

  @Test
  public void anOffAndOnStickInTheFile() throws Exception
  {
    type("op /an off");
    assertTrue(Files.readString(config).contains("Enable: false"));
    assertEquals("", tick(1200));
    type("op /an on");
    assertTrue(Files.readString(config).contains("Enable: true"));
    assertTrue(tick(600).contains("[Announcer]"));
  }

  @Test
  public void bc()
  {
    assertEquals("[to op] §c[Broadcast] §fhi all\n[to bob] §c[Broadcast] §fhi all\n", type("op /bc hi all"));
    assertEquals("[to op] §cUsage: /bc  <message>\n", type("op /bc"));
    assertEquals("[to bob] §cInsufficient permissions!\n", type("bob /bc hi"));
    assertTrue(type("console /bc hi").endsWith("[to bob] §c[Broadcast] §fhi\n"));
  }

  @Test
  public void anc()
  {
    assertEquals("[to op] §d[Event] §fparty\n[to bob] §d[Event] §fparty\n", type("op /anc &d[Event] &fparty"));
    assertEquals("[to op] §cUsage: /anc <prefix> <message>\n", type("op /anc party"));
  }

  @Test
  public void anHelp()
  {
    assertTrue(type("op /an").contains("[to op] §c/anc <Prefix> <Message>\n"));
    assertEquals(type("op /an"), type("op /an ?"));
    assertEquals(type("op /an").replace("op]", "console]"), type("console /an"));
  }

  @Test
  public void anReload() throws Exception
  {
    tick(1);
    // Swaps the broadcast prefix for '&e[News] ' and empties the Messages list on disk, so after
    // the reload /bc shows the new prefix and ticks print nothing.
    Files.writeString(config, Files.readString(config).replace("&c[Broadcast] &f", "&e[News] ").replaceFirst("Messages:(\n  - .*)*", "Messages: []"));
    type("op /an reload");
    assertTrue(type("op /bc hi").startsWith("[to op] §e[News] hi\n"));
    assertEquals("", tick(600));
  }

  @Test
  public void anHistoryListsTheNewestFirst()
  {
    String expected = "[to op] §b<---- §fSimple §cHelpOp §b---->\n";
    for (int i = 1; i < 7; i++) {
      type("op /bc m" + i);
      // Six broadcasts, m1 to m6; history is expected to show five of them, newest first: i=2 adds
      // m6 and i=6 adds m2.
      expected += i > 1 ? "[to op] §6[From] op§a [Msg]: §cm" + (8 - i) + "\n" : "";
    }
    assertEquals(expected, type("op /an history"));
  }

  @Test
  public void anOfflinePlayer()
  {
    assertEquals("[to op] §cThat player is not online!\n", type("op /an carol"));
  }

  @Test
  public void updaterDownloadsOnlyANewerVersion() throws Exception
  {
    // The download keeps the loaded file's name, here the directory name classes.
    File update = new File(folder.getRoot(), "plugins/update/classes");
    assertFalse(update.exists());
    newest = "1.0.1";
    server.load(new File("target/classes"));
    newest = "1.0";
    assertEquals("new jar", Files.readString(update.toPath()));
  }
}
