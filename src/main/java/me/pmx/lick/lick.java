/*
 * Bukkit plugin that lets permitted command senders manage server plugins through the /lick
 * command: disable or enable a plugin by name, list installed plugins, search a remote plugin list
 * and download the first result. onCommand picks the sub-command from args[0], and it needs
 * onEnable to have set the plugin manager first. Two maps keyed by Utils.getRef(sender) carry
 * state between calls: a fuzzy name match waits in confirmPlugin until "disable confirm" or
 * "enable confirm", and a search result waits in downloadmap until "confirm".
 */
package me.pmx.lick;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.parser.JSONParser;

public class lick extends JavaPlugin {
	public Logger                        log = Logger.getLogger("Minecraft");
	/**
	 * Static, so it is looked up once and shared by every instance; it stays null when no
	 * Permissions plugin is loaded.
	 */
	public static PermissionHandler      permissionHandler;
	/**
	 * Maps a sender reference to the download data of the first result of that sender's last
	 * search; the confirm sub-command reads it.
	 */
	private Map<String, String>          downloadmap   = new HashMap<String, String>();
	/**
	 * Maps a sender reference to the plugin offered by a fuzzy match, waiting for a disable or
	 * enable confirm; a later fuzzy match by the same sender replaces it.
	 */
	private Map<String, Plugin>          confirmPlugin = new HashMap<String, Plugin>();
	private PluginManager                pm;
	private JSONParser                   json = new JSONParser();

	private void setupPermissions() {
		// Skips the lookup when an earlier call already found a handler.
		if (permissionHandler != null) {
			return;
		}

		Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");

		if (permissionsPlugin == null) {
			log.info("Permission system not detected, defaulting to OP");
			return;
		}

		// The cast throws ClassCastException if the plugin registered as "Permissions" is of
		// another class.
		permissionHandler = ((Permissions) permissionsPlugin).getHandler();
		log.info("Found and will use plugin "+permissionsPlugin.getDescription().getFullName());
	}

	public void onDisable() {
		log.info( "Lick disabled.");
	}

	public void onEnable() {
		// Every sub-command in onCommand uses pm, so it must be set before commands arrive.
		this.pm = this.getServer().getPluginManager();
		log.info( "Lick enabled.");
		setupPermissions();
	}
	
	/**
	 * Joins the elements with separator between them, for example {"a","b"} with "+" gives "a+b";
	 * an empty array gives an empty string.
	 */
	public static String arrayToString( String[] a, String separator ) {
	    StringBuffer result = new StringBuffer();
	    if (a.length > 0) {
	        result.append(a[0]);
	        for (int i=1; i<a.length; i++) {
	            result.append(separator);
	            result.append(a[i]);
	        }
	    }
	    return result.toString();
	}

	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// disable and enable need a plugin name or "confirm" as the second argument, so a bare
		// "disable" or "enable", or no arguments at all, returns false and lets Bukkit show the
		// usage.
		if (cmd.getName().equalsIgnoreCase("lick") & args.length > 0 && (args.length > 1 || !args[0].matches("disable|enable"))) {
			if (Utils.playerCan(sender,"lick.install")) {
				/**
				 * Disable a plugin.
				 */
				if(args[0].equals("disable")){
					// A pending match is used only with the exact word confirm, and the entry is
					// removed after use so it cannot be confirmed twice.
					if(confirmPlugin.containsKey(Utils.getRef(sender)) & args[1].equals("confirm")){
						pm.disablePlugin(confirmPlugin.get(Utils.getRef(sender)));
						sender.sendMessage("&2Disabled "+confirmPlugin.get(Utils.getRef(sender)).getDescription().getFullName());
						confirmPlugin.remove(Utils.getRef(sender));
					}else if(args[1].equals("confirm")){
						sender.sendMessage("&2Nothing to confirm.");
					}else{
						// An exact name lookup comes first; the fuzzy search runs only when it
						// finds nothing.
						Plugin theplugin = pm.getPlugin(args[1]);
						if(theplugin == null){
							Plugin children[] = pm.getPlugins();
					        if(children != null) {
					        	// Picks the plugin with the smallest edit distance to the typed
					        	// name; the strict < keeps the first of equal scores, and a
					        	// distance of 100 or more never counts. Example: "Essentals"
					        	// against "Essentials" scores 1, so that plugin is offered.
					        	int highestScore = 100;
					        	int thisScore = 0;
					        	Plugin foundPlugin=null;
					        	for(int i=0; i < children.length; i++) {
					        		thisScore = Utils.getLevenshteinDistance(args[1],children[i].getDescription().getName());
					        		if(thisScore < highestScore){
					        			highestScore = thisScore;
					        			foundPlugin = children[i];
					        		}
					        	}
					        	if(highestScore < 100){
					        		sender.sendMessage(ChatColor.RED+"No exact plugin match found. Did you mean: "+ChatColor.AQUA+foundPlugin.getDescription().getFullName()+"?");
									sender.sendMessage("use &b/lick disable confirm &fto disable this plugin");
									// The suggestion is only remembered; nothing is disabled until
									// the sender confirms.
									confirmPlugin.put(Utils.getRef(sender), foundPlugin);
					        	}else{
					        		sender.sendMessage(ChatColor.RED+"No matching plugins found.");
					        	}
					        }else{
					        	sender.sendMessage("&4No plugins found!");
					        }
						}else{
							pm.disablePlugin(theplugin);
							sender.sendMessage("&2"+theplugin.getDescription().getFullName() + " Has been disabled.");
						}
					}
				}
				/**
				 * Enable a plugin
				 */
				if(args[0].equals("enable")){
					// Mirrors the disable flow, calling enablePlugin instead.
					if(confirmPlugin.containsKey(Utils.getRef(sender)) & args[1].equals("confirm")){
						pm.enablePlugin(confirmPlugin.get(Utils.getRef(sender)));
						sender.sendMessage("&2Enabled "+confirmPlugin.get(Utils.getRef(sender)).getDescription().getFullName());
						confirmPlugin.remove(Utils.getRef(sender));
					}else if(args[1].equals("confirm")){
						sender.sendMessage("&2Nothing to confirm.");
					}else{
						Plugin theplugin = pm.getPlugin(args[1]);
						if(theplugin == null){
							Plugin children[] = pm.getPlugins();
					        if(children != null) {
					        	int highestScore = 100;
					        	int thisScore = 0;
					        	Plugin foundPlugin=null;
					        	for(int i=0; i < children.length; i++) {
					        		thisScore = Utils.getLevenshteinDistance(args[1],children[i].getDescription().getName());
					        		if(thisScore < highestScore){
					        			highestScore = thisScore;
					        			foundPlugin = children[i];
					        		}
					        	}
					        	if(highestScore < 100){
					        		sender.sendMessage("&4No exact plugin match found. Did you mean: &b"+foundPlugin.getDescription().getFullName()+"&f?");
									sender.sendMessage("use &b/lick enable confirm &fto enable this plugin");
									confirmPlugin.put(Utils.getRef(sender), foundPlugin);
					        	}
					        }else{
					        	sender.sendMessage("&4No plugins found!");
					        }
						}else{
							pm.enablePlugin(theplugin);
							sender.sendMessage("&2"+theplugin.getDescription().getFullName() + " Has been enabled.");
						}
					}
				}
				/**
				 * List installed plugins
				 */
				if(args[0].equals("installed")){
					sender.sendMessage("&bThe following plugins are installed.");
					sender.sendMessage("&2[enabled.]   &4[disabled.]");
					// Enabled plugins are printed flush left, while disabled ones are indented
					// with two tabs and get a different colour code.
					Plugin children[] = pm.getPlugins();
			        if(children != null) {
			        for(int i=0; i < children.length; i++) {
			        	if(children[i].isEnabled()){
			        		sender.sendMessage("&2"+children[i].getDescription().getFullName());
			        	}else{
			        		sender.sendMessage("\t\t&4"+children[i].getDescription().getFullName());
			        	}
			            
			        }
			        }else{
			        	sender.sendMessage("&4No plugins found!");
			        }
				}
				/**
				 * search for plugins
				 */
				if(args[0].equals("search")){
					// Blanks the sub-command word so only the search terms are joined, and the
					// result starts with the separator: "search world edit" gives " world edit"
					// for display and "+world+edit" for the query string.
					args[0]="";
					sender.sendMessage("&bChecking for plugin: &f"+arrayToString(args," " ));
					URL urltojson = null;
					try {
						urltojson    = new URL("http://plugins.example/bukkittest.php?search="+arrayToString(args,"+" ));
					} catch (MalformedURLException e2) {
						e2.printStackTrace();
						log.severe(e2.getMessage());
					}
					try {
						String list = Utils.readURL(urltojson);
							// The reply is either "notfound" or entries separated by %LICK_NEW%,
							// each with fields separated by %LICK_BREAK_%. Field 0 is shown to the
							// sender, and field 1 of the first entry is kept for confirm.
							if(!(list.equals("notfound"))){
								String[] pluginsfound=list.split("%LICK_NEW%");
								for (int i = 0; i < pluginsfound.length; i++) {
									String[] plugindata = pluginsfound[i].split("%LICK_BREAK_%");
									sender.sendMessage(plugindata[0]);
								}
								// Only the first entry is stored, and it replaces any earlier
								// search result of this sender.
								downloadmap.put(Utils.getRef(sender), pluginsfound[0].split("%LICK_BREAK_%")[1]);
								sender.sendMessage("use &b/lick confirm &fto install the first plugin");
								
							}else{
								sender.sendMessage("&4plugin with that name not found.");
							}
					} catch (IOException e) {
						e.printStackTrace();
					}

					
				}
				
				if(args[0].equals("confirm") & downloadmap.containsKey(Utils.getRef(sender))){
					String last_dl = downloadmap.get(Utils.getRef(sender));
					String[] split = last_dl.split("\u00ac");
					String[] theurl = split[0].split("/");
					
					// The jar is saved under ./plugins/ with the last path segment of the URL as
					// its file name, so ".../files/Foo.jar" becomes "./plugins/Foo.jar".
					File file = new File("./plugins/"+theurl[theurl.length-1]);
					sender.sendMessage("&2Downloading from "+split[0]);
					URL downloadurl=null;
					try {
						downloadurl    = new URL(split[0]);
						try {
							Utils.download(log, downloadurl, file);
							sender.sendMessage("&2Download done, reloading server.");
							// The reload makes the server load the newly written file from
							// ./plugins.
							Bukkit.getServer().reload();
							sender.sendMessage("&dPlugin Installed");
						} catch (IOException e) {
							e.printStackTrace();
							log.severe("could not connect to "+e.getMessage());
						}
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
						log.severe(e1.getMessage());
					}
				}else if(args[0].equals("confirm")){
					sender.sendMessage("&2Nothing to confirm.");
				}
			}else{
				sender.sendMessage("&4You do not have permission to manage plugins.");
			}
			// Any handled /lick call returns true, including one denied for lack of permission, so
			// Bukkit does not print the usage.
			return true;
		}
		return false;
	}
}
