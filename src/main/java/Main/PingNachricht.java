/*
 * Customizes the server-list ping reply and gives players an in-game command to manage it. On
 * enable it writes default settings on the first run and builds the shared message list of game
 * profiles from PingNachricht.PlayerCountMessage. It then registers an async ProtocolLib listener
 * that puts that list into each outgoing server info packet as the player sample. The
 * /PingNachricht command shows help, lists or sets PingNachricht.Language, reloads the config and
 * refills the same list, or reports the update check through delayed messages. Every text is
 * picked by comparing the stored language code with de, en, pt-br and fr at the moment it is
 * needed.
 */
package Main;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerOptions;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * As a JavaPlugin subclass it is enabled through onEnable before commands reach onCommand, and the
 * command code depends on the log and updateChecker fields assigned there.
 */
public class PingNachricht extends JavaPlugin {
	
	/**
	 * Self-reference for the anonymous Runnable classes in onCommand, where this names the
	 * Runnable rather than the plugin; the nested scheduler calls and the version lookup go
	 * through it.
	 */
	public Plugin plugin = this;
	
	/**
	 * Plugin logger assigned in onEnable and used by onCommand only for the console-sender path.
	 * onEnable declares a local ConsoleCommandSender also named log, so inside onEnable that name
	 * means the console sender, not this field.
	 */
	protected Logger log;
	
	/**
	 * Created once in onEnable with this plugin and a feed address; queried at startup and by the
	 * check subcommand through updateNeedet, getVersion and getlink.
	 */
	protected UpdateChecker updateChecker;
	
	
	/**
	 * Handles the command in nested stages: command name, player or console, permission, then
	 * args[0] as the subcommand. Each branch that sends text chooses it by comparing
	 * PingNachricht.Language with the four supported codes. For any other value no message is sent
	 * and control falls through to the final return. Unknown subcommands, such as /pn foo,
	 * likewise reach that return without any output.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// nur Spieler bekommen ein Player-Objekt, sonst null (z.B. Konsole)
		Player p = sender instanceof Player ? (Player) sender : null;
		
		// getName gives the command's registered name even when the player typed an alias, so the
		// /pn alias named in the help text also lands here.
		if(cmd.getName().equalsIgnoreCase("PingNachricht")){
			
			// Console and other non-player senders skip everything below and are answered in the
			// log near the end of the method.
			if(p != null){
				
				// Without pingnachricht.main the player only gets the localized no-permission
				// line, and no subcommand runs.
				if(p.hasPermission("pingnachricht.main")){
					
					// No arguments shows the help page; because this branch catches the empty
					// array first, the later args[0] reads cannot go out of bounds.
					if(args.length == 0){
						
						// The language is read from the config again for each comparison, so a
						// change made by the language subcommand takes effect on the very next
						// command, without a reload.
						if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
							
							// The help pages use § formatting codes: §7 gray, §b aqua, §l bold, §m
							// strikethrough and §r reset, which together form the framed title
							// line.
							p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht");
							p.sendMessage("§7Main Command!");
							p.sendMessage("§7Alias: §b/pn");
							p.sendMessage("");
							// Square brackets mark the placeholder for the language code, for
							// example /PingNachricht language de.
							p.sendMessage("§b/PingNachricht language [shortcut]");
							p.sendMessage("§7Change the language!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht check");
							p.sendMessage("§7Checks the version!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht reload");
							p.sendMessage("§7Reloads the Config!");
							p.sendMessage("");
							
							// Returns right after the page; the other three language pages end the
							// same way.
							return true;
							
						}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
							
							// German page with the same layout and subcommands as the English one,
							// so a player sees the same commands whatever the setting.
							p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht");
							p.sendMessage("§7Haupt-Befehl!");
							p.sendMessage("§7Alias: §b/pn");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht language [Abkürzung]");
							p.sendMessage("§7Ändert die Sprache!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht check");
							p.sendMessage("§7Überprüft die Version!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht reload");
							p.sendMessage("§7Reloaded die Config!");
							p.sendMessage("");
							
							return true;
							
						} else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
							
							// The pt-br page puts /pn on the line after the command where the
							// other pages have separate main-command and alias lines, so it is one
							// line shorter.
							p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht");
							p.sendMessage("§7Comandos: §b/pn");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht language [abreviatura]");
							p.sendMessage("§7Alterar o idioma!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht check");
							p.sendMessage("§7Verifica a versão!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht reload");
							p.sendMessage("§7Carregando configuração!");
							p.sendMessage("");
							
							return true;
							
						} else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
							
							// French page; like every help page it lists language, check and
							// reload, the three subcommands handled below.
							p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht");
							p.sendMessage("§7mandement principale!");
							p.sendMessage("§7Alias: §b/pn");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht language [abréviation]");
							p.sendMessage("§7Cela change la langue!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht check");
							p.sendMessage("§7Cela révise la version!");
							p.sendMessage("");
							p.sendMessage("§b/PingNachricht reload");
							p.sendMessage("§7Rehargé Config!");
							p.sendMessage("");
							
							return true;
							
						}
					}else if(args[0].equalsIgnoreCase("reload")){
						
						// Reload does the same steps in each of the four language branches, only
						// the texts differ. Order matters: the config is reread first so the list
						// is filled from the file, the list is cleared before it is filled, since
						// otherwise the 12 default lines would become 24, and old listeners are
						// removed before a new one is added. The list is the same object the
						// listeners read, so new lines apply from the next ping.
						if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
							
							// schreibe dem spieler eine Nachricht
							
							p.sendMessage("§b§lPingNachricht §7» Reloade die Config...");

							// reloade die config
							
							this.reloadConfig();
							
						    // leere die Liste
							
							message.clear();
						    
						    // liste alle zeilen die in der config im Abschnitt "PlayerCountMessage" vorhanden sind
							for (String str : this.getConfig().getStringList("PingNachricht.PlayerCountMessage"))
							{
						     
								// setze eine zeile
								
								message.add(new WrappedGameProfile("1", ChatColor.translateAlternateColorCodes('&', str)));
						    
							}
						    
						    // entferne die PacketListener vom letzten Start oder Reload, sonst laufen sie alle bei jedem Ping
						    
						    ProtocolLibrary.getProtocolManager().removePacketListeners(this);
						    
						    // registriere einen PacketListener fuer die Server-Ping-Antwort
						    
						    ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC)
							{
						      // Runs for every status response the server sends, on a ProtocolLib
						      // worker thread because of ListenerOptions.ASYNC. read(0) takes the
						      // server ping held in the packet, and setPlayers replaces its player
						      // sample, the lines shown when hovering over the player count, with
						      // the list.
						      public void onPacketSending(PacketEvent event){
						        // message is read through the plugin instance at each ping, so a
						        // later refill of the same list is picked up without replacing
						        // this adapter.
						        event.getPacket().getServerPings().read(0).setPlayers(message);
						      }
							});
							
							// The confirmation is sent 20 ticks later, about one second at the
							// normal 20 ticks per second, on the main server thread; p is captured
							// from the enclosing call.
							Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
								
								public void run(){
									
									// Sent after the reload steps above have already finished,
									// since they ran synchronously before the task was scheduled.
									p.sendMessage("§b§lPingNachricht §7» §aConfig erfolgreich Reloadet!");
									
								}
								
							
							}, 20);
							
							// Returning true keeps Bukkit from printing the command's usage text.
							return true;
							
							
						}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
							
							// schreibe dem spieler eine Nachricht
							
							p.sendMessage("§b§lPingNachricht §7» §7Reload Config...");

							// reloade die config
							
							this.reloadConfig();
							
						    // leere die Liste
							
							message.clear();
						    
						    // liste alle zeilen die in der config im Abschnitt "PlayerCountMessage" vorhanden sind
							for (String str : this.getConfig().getStringList("PingNachricht.PlayerCountMessage"))
							{
						     
								// setze eine zeile
								
								message.add(new WrappedGameProfile("1", ChatColor.translateAlternateColorCodes('&', str)));
						    
							}
						    
						    // entferne die PacketListener vom letzten Start oder Reload, sonst laufen sie alle bei jedem Ping
						    
						    ProtocolLibrary.getProtocolManager().removePacketListeners(this);
						    
						    // registriere einen PacketListener fuer die Server-Ping-Antwort
						    
						    ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC)
							{
						      // Same listener as in the de branch: each status response gets the
						      // current message list as its player sample.
						      public void onPacketSending(PacketEvent event){
						        event.getPacket().getServerPings().read(0).setPlayers(message);
						      }
							});
							
							// Same 20-tick delayed confirmation as in the de branch, on the main
							// thread.
							Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
								
								public void run(){
									
									p.sendMessage("§b§lPingNachricht §7» §aConfig successfully reloadet!");
									
								}
								
							
							}, 20);
							
							return true;
							
							
						} else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
							
							// schreibe dem spieler eine Nachricht
							
							p.sendMessage("§b§lPingNachricht §7» Carregando configuração");

							// reloade die config
							
							this.reloadConfig();
							
						    // leere die Liste
							
							message.clear();
						    
						    // liste alle zeilen die in der config im Abschnitt "PlayerCountMessage" vorhanden sind
							for (String str : this.getConfig().getStringList("PingNachricht.PlayerCountMessage"))
							{
						     
								// setze eine zeile
								
								message.add(new WrappedGameProfile("1", ChatColor.translateAlternateColorCodes('&', str)));
						    
							}
						    
						    // entferne die PacketListener vom letzten Start oder Reload, sonst laufen sie alle bei jedem Ping
						    
						    ProtocolLibrary.getProtocolManager().removePacketListeners(this);
						    
						    // registriere einen PacketListener fuer die Server-Ping-Antwort
						    
						    ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC)
							{
						      // Same listener as in the de branch, registered only after the
						      // removal above so that each ping runs one adapter.
						      public void onPacketSending(PacketEvent event){
						        event.getPacket().getServerPings().read(0).setPlayers(message);
						      }
							});
							
							// Same one-second delayed confirmation as the other languages.
							Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
								
								public void run(){
									
									p.sendMessage("§b§lPingNachricht §7» §aConfiguração recarregados com sucesso");
									
								}
								
							
							}, 20);
							
							return true;
							
						} else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
							
							// schreibe dem spieler eine Nachricht
							
							p.sendMessage("§b§lPingNachricht §7» Rehargé config");

							// reloade die config
							
							this.reloadConfig();
							
						    // leere die Liste
							
							message.clear();
						    
						    // liste alle zeilen die in der config im Abschnitt "PlayerCountMessage" vorhanden sind
							for (String str : this.getConfig().getStringList("PingNachricht.PlayerCountMessage"))
							{
						     
								// setze eine zeile
								
								message.add(new WrappedGameProfile("1", ChatColor.translateAlternateColorCodes('&', str)));
						    
							}
						    
						    // entferne die PacketListener vom letzten Start oder Reload, sonst laufen sie alle bei jedem Ping
						    
						    ProtocolLibrary.getProtocolManager().removePacketListeners(this);
						    
						    // registriere einen PacketListener fuer die Server-Ping-Antwort
						    
						    ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC)
							{
						      // Same listener as in the de branch, writing the shared list into
						      // each status response.
						      public void onPacketSending(PacketEvent event){
						        event.getPacket().getServerPings().read(0).setPlayers(message);
						      }
							});
							
							// Same 20-tick delayed confirmation as in the de branch.
							Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
								
								public void run(){
									
									p.sendMessage("§b§lPingNachricht §7» Config rechargé avec succès");
									
								}
								
							
							}, 20);
							
							return true;
							
						}
						
					}else if(args[0].equalsIgnoreCase("language")){
						
						// With only the subcommand, the supported codes are listed and the active
						// one is shown in green and marked as selected. This branch has no return
						// of its own and ends at the final return true.
						if(args.length == 1){
							
							if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
							
								// Identical to the list shown further below for an unknown code,
								// so both paths give the player the same choices.
								p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
								p.sendMessage("");
								p.sendMessage("§7Verfügbare Sprachen:");
								p.sendMessage("");
								// The » marker and §a green go on the entry matching the current
								// setting; in the other three lists that marker moves to their own
								// language.
								p.sendMessage("§a» Deutsch: de [Ausgewählt]");
								p.sendMessage("§7Englisch: en");
								p.sendMessage("§7Portugiesisch: pt-br");
								p.sendMessage("§7Französisch: fr");
								p.sendMessage("");
								p.sendMessage("§b/pn Language [Abkürzung]");
								p.sendMessage("");
								
							}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
								
								p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
								p.sendMessage("");
								p.sendMessage("§7Aviable Languages:");
								p.sendMessage("");
								p.sendMessage("§7German: de");
								p.sendMessage("§a» English: en [Selected]");
								p.sendMessage("§7Portuguese: pt-br");
								p.sendMessage("§7French: fr");
								p.sendMessage("");
								p.sendMessage("§b/pn Language [Shortcut]");
								p.sendMessage("");
								
							}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
								
								p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
								p.sendMessage("");
								p.sendMessage("§7Idiomas disponíveis:");
								p.sendMessage("");
								p.sendMessage("§7Alemão: de");
								p.sendMessage("§7Inglês: en");
								p.sendMessage("§a» Português: pt-br [selecionado]");
								p.sendMessage("§7Francês: fr");
								p.sendMessage("");
								p.sendMessage("§b/pn Language [abreviatura]");
								p.sendMessage("");
								
							}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
								
								p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
								p.sendMessage("");
								p.sendMessage("§7Langues dispnible:");
								p.sendMessage("");
								p.sendMessage("§7Allemande: de");
								p.sendMessage("§7Anglais: en");
								p.sendMessage("§7Portugais: pt-br");
								p.sendMessage("§a» Francais: fr [sélectionné]");
								p.sendMessage("");
								p.sendMessage("§b/pn Language [abréviation]");
								p.sendMessage("");
								
							}
							
						}else if(args.length >= 2){
							
							// Only args[1] is read and further arguments are ignored. Matching
							// ignores case, but the stored value is the lower-case code, so /pn
							// language DE stores de.
							if(args[1].equalsIgnoreCase("de")){
								
								// set changes only the in-memory config; saveConfig then writes it
								// to the config file, so a later reloadConfig or restart keeps the
								// choice.
								getConfig().set("PingNachricht.Language", "de");
								this.saveConfig();
								
								// The confirmation is already in the new language, as are all
								// later messages, because each one reads the setting again.
								p.sendMessage("§b§lPingNachricht §7» Sprache geändert zu: §aDeutsch");
								
								return true;
								
							}else if(args[1].equalsIgnoreCase("en")){
								
								getConfig().set("PingNachricht.Language", "en");
								this.saveConfig();
								
								p.sendMessage("§b§lPingNachricht §7» Language changed to: §aEnglish");
								// Only the non-German choices add a second line with a note about
								// the translations.
								p.sendMessage("§b§lPingNachricht §7» The translations may not be 100% accurate!");
								
								return true;
								
							}else if(args[1].equalsIgnoreCase("pt-br")){
								
								getConfig().set("PingNachricht.Language", "pt-br");
								this.saveConfig();
								
								// Same pattern as above: the code is stored, saved, and confirmed
								// in Portuguese with the translation note.
								p.sendMessage("§b§lPingNachricht §7» Idioma alterado para: §aPortuguês");
								p.sendMessage("§b§lPingNachricht §7» As traduções podem não estar 100% corretas!");
								
								return true;
								
							}else if(args[1].equalsIgnoreCase("fr")){
								
								// Stores fr the same way; from now on every branch of this class
								// uses the French texts.
								getConfig().set("PingNachricht.Language", "fr");
								this.saveConfig();
								
								p.sendMessage("§b§lPingnachricht §7» La langue a été changé en: §afrancais");
								p.sendMessage("§b§lPingNachricht §7» Les traductions peuvent ne pas être exacts à 100%!");
								
								return true;
								
							}else{
								
								// An unsupported code changes nothing and shows the same language
								// list as the no-argument case, in the current language.
								if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
									
									p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
									p.sendMessage("");
									p.sendMessage("§7Verfügbare Sprachen:");
									p.sendMessage("");
									p.sendMessage("§a» Deutsch: de [Ausgewählt]");
									p.sendMessage("§7Englisch: en");
									p.sendMessage("§7Portugiesisch: pt-br");
									p.sendMessage("§7Französisch: fr");
									p.sendMessage("");
									p.sendMessage("§b/pn Language [Abkürzung]");
									p.sendMessage("");
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
									
									p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
									p.sendMessage("");
									p.sendMessage("§7Aviable Languages:");
									p.sendMessage("");
									p.sendMessage("§7German: de");
									p.sendMessage("§a» English: en [Selected]");
									p.sendMessage("§7Portuguese: pt-br");
									p.sendMessage("§7French: fr");
									p.sendMessage("");
									p.sendMessage("§b/pn Language [Shortcut]");
									p.sendMessage("");
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
									
									p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
									p.sendMessage("");
									p.sendMessage("§7Idiomas disponíveis:");
									p.sendMessage("");
									p.sendMessage("§7Alemão: de");
									p.sendMessage("§7Inglês: en");
									p.sendMessage("§a» Português: pt-br [selecionado]");
									p.sendMessage("§7Francês: fr");
									p.sendMessage("");
									p.sendMessage("§b/pn Language [abreviatura]");
									p.sendMessage("");
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
									
									p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
									p.sendMessage("");
									p.sendMessage("§7Langues dispnible:");
									p.sendMessage("");
									p.sendMessage("§7Allemande: de");
									p.sendMessage("§7Anglais: en");
									p.sendMessage("§7Portugais: pt-br");
									p.sendMessage("§a» Francais: fr [sélectionné]");
									p.sendMessage("");
									p.sendMessage("§b/pn Language [abréviation]");
									p.sendMessage("");
									
								}
								
							}
						
							
							
						}
						
					}else if(args[0].equalsIgnoreCase("check")){
						
							// The result of updateNeedet picks the report: true leads to the
							// new-version text with both versions and the link, otherwise a
							// no-update text. The call is made while the command runs, before any
							// message is sent.
							if(updateChecker.updateNeedet() == true){
								
								if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
									
									// Three steps are spread out: this line at once, the second
									// after 40 ticks, the report after another 40, so the report
									// arrives 80 ticks, about four seconds, after the command.
									p.sendMessage("§b§lPingNachricht §7» Starte die Matrix...");
									
									
									// The outer task can pass this as the plugin; the nested call
									// below must use the plugin field because there this is the
									// Runnable.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											// Second step, sent when the first 40-tick delay has
											// passed.
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator fluktuiert...");
											
											// Scheduled from inside the first task, so its 40-tick
											// delay counts from when that task ran, not from the
											// command.
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7Eine neue Vesrion ist verfügbar!");
													p.sendMessage("");
													// The own version comes from the plugin description,
													// that is plugin.yml; the new version and the link
													// are read from the update checker when this task
													// runs.
													p.sendMessage("§7Eigene Version: §6" + plugin.getDescription().getVersion());
													p.sendMessage("§7Neue Version: §6" + updateChecker.getVersion());
													p.sendMessage("");
													p.sendMessage("§7Link:");
													p.sendMessage("§3" + updateChecker.getlink());
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									// Returns before the tasks run; the player receives the rest
									// of the messages later.
									return true;
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
									
									p.sendMessage("§b§lPingNachricht §7» Starting the matrix...");
									
									
									// Same two-step chain as the de branch, with the English
									// texts.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator fluctuates...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7A new version is aviable!");
													p.sendMessage("");
													// Same values as in the de branch: own version from
													// the description, new version and link from the
													// update checker.
													p.sendMessage("§7Own Version: §6" + plugin.getDescription().getVersion());
													p.sendMessage("§7New Version: §6" + updateChecker.getVersion());
													p.sendMessage("");
													p.sendMessage("§7Link:");
													p.sendMessage("§3" + updateChecker.getlink());
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
									
									p.sendMessage("§b§lPingNachricht §7» Comece a matrix...");
									
									
									// Same two-step chain as the de branch, with the Portuguese
									// texts.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator flutua...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7Uma nova versão está disponível!");
													p.sendMessage("");
													// The pt-br report calls the own version the old one
													// and labels the link line as details of the new
													// version.
													p.sendMessage("§7Versão antiga: §6" + plugin.getDescription().getVersion());
													p.sendMessage("§7Nova versão: §6" + updateChecker.getVersion());
													p.sendMessage("");
													p.sendMessage("§7Detalhes da nova versão:");
													p.sendMessage("§3" + updateChecker.getlink());
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
									
									p.sendMessage("§b§lPingNachricht §7» Lancer la matrice...");
									
									
									// Same two-step chain as the de branch, with the French texts.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensateur se fluctue...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7Il y'a une nouvelle version!!");
													p.sendMessage("");
													p.sendMessage("§7Ta version: §6" + plugin.getDescription().getVersion());
													p.sendMessage("§7Nouvelle version: §6" + updateChecker.getVersion());
													p.sendMessage("");
													p.sendMessage("§7Link:");
													p.sendMessage("§3" + updateChecker.getlink());
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
									
								}
								
							}else{
								
								// No update: the same two-step chain of 40-tick delays, ending
								// with a short no-new-version notice instead of the versions and
								// the link.
								if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
									
									p.sendMessage("§b§lPingNachricht §7» Starte die Matrix...");
									
									
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator fluktuiert...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													// Unlike the update case, this report reads nothing
													// from the update checker, only the fixed notice.
													p.sendMessage("§7Es ist keine neue Version verfügbar...");
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
									
									p.sendMessage("§b§lPingNachricht §7» Starting the matrix...");
									
									
									// Same 40-plus-40 tick chain as the de no-update branch.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator fluctuates...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7There is no new Version aviable...");
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
									
									p.sendMessage("§b§lPingNachricht §7» Comece a matrix...");
									
									
									// Same 40-plus-40 tick chain as the de no-update branch.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensator flutua...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7Não nenhuma nova versão disponível...");
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
								}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
									
									p.sendMessage("§b§lPingNachricht §7» Lancer la matrice...");
									
									
									// Same 40-plus-40 tick chain as the de no-update branch.
									Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
										
										public void run(){
											
											p.sendMessage("§b§lPingNachricht §7» Fluxkompensateur se fluctue...");
											
											Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
												
												public void run(){
													
													p.sendMessage("");
													p.sendMessage("§7§m----------{§r §b§lPingNachricht §7§m}----------");
													p.sendMessage("");
													p.sendMessage("§7il n'y a pas une nouvelle version...");
													p.sendMessage("");
												
												}
												
											}, 40);
										
									
										}
										
									}, 40);
									
									return true;
									
									
								}
								
							}
						
					}
					
				}else{
					
					// Permission denied; each language branch returns true after two lines, and an
					// unsupported language sends nothing.
					if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
						
						p.sendMessage("§b§lPingNachricht §7» §4No Permissions!");
						p.sendMessage("");
						
						return true;
						
					}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
						
						p.sendMessage("§b§lPingNachricht §7» §4Keine Permissions!");
						p.sendMessage("");
						
						return true;
						
					}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
						
						p.sendMessage("§b§lPingNachricht §7» §4nenhuma permissão!");
						p.sendMessage("");
						
						return true;
						
					}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
						
						p.sendMessage("§b§lPingNachricht §7» §4Tu n'as pas la permission de faire ca!");
						p.sendMessage("");
						
						return true;
						
					}
					
				}
				
			}else{
				
				// The console answer goes to the plugin logger rather than back to the sender, so
				// it appears in the server log with the logger's prefix. Nothing is logged for an
				// unsupported language.
				if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
					
					log.info("» Der Befehl '/PingNachricht' ist nur für Spieler!");
					
				}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
					
					log.info("» The command '/PingNachricht' is only for players!");
					
				}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
					
					log.info("» Este comando '/PingNachricht' é apenas para jogadores!");
					
				}else if(getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
					
					log.info("» Este comando '/PingNachricht' c'est un mandemend seulement pour les joueurs!");
					
				}
				
			}
			
		}
		
		// Every path ends with true, including unknown subcommands and unsupported languages, so
		// Bukkit never shows the usage message for this command.
		return true;
		
	}
	
	/**
	 * Holds one entry per line of PingNachricht.PlayerCountMessage, in config order. Each line
	 * becomes the name of a profile with id "1" after '&' codes are turned into § codes, so both
	 * '&' and '§' work in the config. The initializer runs at construction, before onEnable fills
	 * the list. An empty config list leaves the sample empty. The async ping listener reads it
	 * while reload refills it on the main thread, so it is copied on each write.
	 */
	private List<WrappedGameProfile> message = new CopyOnWriteArrayList<>();
	
	/**
	 * Startup order: logger and update checker, first-run defaults, saving the config, the startup
	 * banner, filling the shared message list, registering the ping listener, and finally the
	 * update report. The list is filled and the listener added here because the reload subcommand
	 * is the only other place that does it.
	 */
	public void onEnable(){
		
		// Used only to test whether ProtocolLib is enabled, which decides whether the banner is
		// printed.
		PluginManager pm = getServer().getPluginManager();
		// This local shadows the log field for the rest of onEnable, so every log.sendMessage
		// below goes to the console sender, which can show ChatColor codes.
		ConsoleCommandSender log = this.getServer().getConsoleSender();
		
		// The field needs this. because the plain name means the local above; onCommand later uses
		// this logger for console replies.
		this.log = getLogger();
		
		// Built before the config is touched; its updateNeedet is called at the end of onEnable.
		this.updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/pingnachricht/files.rss");
		
		// Standardwerte nur schreiben, solange die Marker-Datei fehlt
		if(!new File(this.getDataFolder(), "RESET.FILE").exists()){
			
			// Reached only while the RESET.FILE marker is missing from the data folder.
			try {
				
				// These set calls overwrite any values already loaded from an existing config.yml,
				// not just missing keys.
				this.getConfig().set("PingNachricht.Auto-Updater", true);
				// Default language en, one of the four codes that the startup and command texts
				// compare against.
				this.getConfig().set("PingNachricht.Language", "en");
				// Twelve default sample lines; they already use § codes, which
				// translateAlternateColorCodes leaves unchanged when the list is built.
				this.getConfig().set("PingNachricht.PlayerCountMessage", Arrays.asList(
						"§b§m-----------------------------------",
					    "§7This is your Message!",
					    "§7You Can write as many lines, as you want!",
					    "",
					    "§7Empty lines are possible to...",
					    "§7and §1C§2o§3l§4o§5r§6s§7, §lBold",
					    "§7§nUnderline§7, §mStrketrough§7, §oItalic §7or",
					    "§7§kABC §7I don't know, what THAT is...",
					    "",
					    "§7Have fun with that plugin",
					    "§7And §6THANKS §7for downloading it!",
					    "§b§m-----------------------------------"
	            ));
				
				// The marker is created only after the defaults are set. While it exists, later
				// starts keep the values from the user's config. Deleting it makes the next enable
				// overwrite Auto-Updater, Language and PlayerCountMessage with these defaults. If
				// createNewFile throws, the stack trace is printed, the marker is not created, and
				// the defaults are written again on the next start. The server does not make the data
				// folder, so it is made here first.
				this.getDataFolder().mkdirs();
				// Creates the empty marker; only its presence is tested on later starts, never its
				// content.
				new File(this.getDataFolder(), "RESET.FILE").createNewFile();
				
			} catch (IOException e) {
				
				// Only the trace is printed; startup continues and saveConfig below still writes
				// the defaults.
				e.printStackTrace();
				
			}
			
		}
		
		// Runs on every start: on the first run it stores the defaults, later it writes back the
		// values loaded from config.yml.
		saveConfig();
		
		// The ProtocolLib test only decides whether the framed banner is printed; the list and the
		// listener below are set up either way.
		if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
			
			// Each language prints the same two status lines before the ProtocolLib test.
			log.sendMessage("[PingNachricht] Aktiviere Plugin...");
			log.sendMessage("[PingNachricht] Suche ProtocolLib...");
			
			if(pm.isPluginEnabled("ProtocolLib")){
				
				// ChatColor constants render as colors on the console sender, which is why this
				// banner uses them.
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				log.sendMessage("");
				log.sendMessage(ChatColor.AQUA + "ProtocolLib " + ChatColor.GRAY + "gefunden!");
				log.sendMessage(ChatColor.GRAY + "PingNachricht aktiviert!");
				log.sendMessage("");
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				
			}
			
		}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
			
			// English startup lines, same order and test as the German ones.
			log.sendMessage("[PingNachricht] Aktivate plugin...");
			log.sendMessage("[PingNachricht] Search for ProtocolLib...");
			
			if(pm.isPluginEnabled("ProtocolLib")){
				
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				log.sendMessage("");
				log.sendMessage(ChatColor.AQUA + "ProtocolLib " + ChatColor.GRAY + "found!");
				log.sendMessage(ChatColor.GRAY + "PingNachricht aktivated!");
				log.sendMessage("");
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				
			}
			
		}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
			
			// Portuguese startup lines, same order and test as the German ones.
			log.sendMessage("[PingNachricht] Ativar plugin...");
			log.sendMessage("[PingNachricht] ProtocolLib de pesquisa...");
			
			if(pm.isPluginEnabled("ProtocolLib")){
				
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				log.sendMessage("");
				log.sendMessage(ChatColor.AQUA + "ProtocolLib " + ChatColor.GRAY + "encontrado!");
				log.sendMessage(ChatColor.GRAY + "PingNachricht aktivado!");
				log.sendMessage("");
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				
			}
			
		}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
			
			// French startup lines, same order and test as the German ones.
			log.sendMessage("[PingNachricht] activer plugin...");
			log.sendMessage("[PingNachricht] ProtocolLib de Recherche...");
			
			if(pm.isPluginEnabled("ProtocolLib")){
				
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				log.sendMessage("");
				log.sendMessage(ChatColor.AQUA + "ProtocolLib " + ChatColor.GRAY + "trouvé!");
				log.sendMessage(ChatColor.GRAY + "PingNachricht activé!");
				log.sendMessage("");
				log.sendMessage(ChatColor.WHITE + "------------------------------");
				
			}
			
		}
	    
	    // liste alle zeilen die in der config im Abschnitt "PlayerCountMessage" vorhanden sind
		
		for (String str : this.getConfig().getStringList("PingNachricht.PlayerCountMessage")){
     
			// setze eine zeile
			
			message.add(new WrappedGameProfile("1", ChatColor.translateAlternateColorCodes('&', str)));
	    
		}
		
	    // registriere einen PacketListener fuer die Server-Ping-Antwort
	    
	    ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this, ListenerPriority.NORMAL, Arrays.asList(PacketType.Status.Server.OUT_SERVER_INFO), ListenerOptions.ASYNC)
		{
	      // First registration of the ping listener. Reload removes it together with any other
	      // listener of this plugin before adding a new one. It writes the shared message list
	      // into each outgoing status response, on a ProtocolLib worker thread.
	      public void onPacketSending(PacketEvent event){
	        event.getPacket().getServerPings().read(0).setPlayers(message);
	      }
		});
		
		// updateNeedet is called before Auto-Updater is read, and the flag only chooses which
		// report is printed. When updateNeedet is false nothing is printed, whatever the flag.
		if(this.updateChecker.updateNeedet() == true){
			
			// With true, the version report goes to the console in the configured language.
			if(this.getConfig().getBoolean("PingNachricht.Auto-Updater") == true){
				
				if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
					
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("A new version is aviable!");
					log.sendMessage("");
					// Own version from plugin.yml, new version and link from the update checker,
					// the same sources the check subcommand uses.
					log.sendMessage("Own Version: " + this.getDescription().getVersion());
					log.sendMessage("New Version: " + this.updateChecker.getVersion());
					log.sendMessage("");
					log.sendMessage("Link:");
					log.sendMessage(this.updateChecker.getlink());
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
					
					// German console report with the same fields; umlauts are written as ue so the
					// console shows plain text.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("Eine neue Version ist verfuegbar!");
					log.sendMessage("");
					log.sendMessage("Eigene Version: " + this.getDescription().getVersion());
					log.sendMessage("Neue Version: " + this.updateChecker.getVersion());
					log.sendMessage("");
					log.sendMessage("Link:");
					log.sendMessage(this.updateChecker.getlink());
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
					
					// Portuguese console report; like the in-game text it calls the own version
					// the old one.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("Uma nova versão está disponível!");
					log.sendMessage("");
					log.sendMessage("Versão antiga: " + this.getDescription().getVersion());
					log.sendMessage("Nova versão: " + this.updateChecker.getVersion());
					log.sendMessage("");
					log.sendMessage("Detalhes da nova versão:");
					log.sendMessage(this.updateChecker.getlink());
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
					
					// French console report with the same fields as the English one.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("il y'a une nouvelle version!");
					log.sendMessage("");
					log.sendMessage("Ta version: " + this.getDescription().getVersion());
					log.sendMessage("Nouvelle version: " + this.updateChecker.getVersion());
					log.sendMessage("");
					log.sendMessage("Link:");
					log.sendMessage(this.updateChecker.getlink());
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}
				
			}else if(this.getConfig().getBoolean("PingNachricht.Auto-Updater") == false){
				
				// getBoolean yields a primitive, so this else-if is taken whenever the flag is not
				// true, including a missing key, which reads as false.
				if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("en")){
					
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					// With false, only this notice is printed, and neither the versions nor the
					// link appear.
					log.sendMessage("Auto-Updater set to 'false'.");
					log.sendMessage("Checking of the version canceled!");
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("de")){
					
					// German notice for a false Auto-Updater, same layout as the English one.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("Auto-Updater ist auf 'false'.");
					log.sendMessage("Ueberpruefen der Version abgebrochen!");
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("pt-br")){
					
					// Portuguese notice for a false Auto-Updater, same layout as the English one.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("Auto-Updater mudado para 'false'.");
					log.sendMessage("Verificação de versão desabilitado!");
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}else if(this.getConfig().getString("PingNachricht.Language").equalsIgnoreCase("fr")){
					
					// French notice for a false Auto-Updater, same layout as the English one.
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					log.sendMessage("Auto-Updater est le 'false'.");
					log.sendMessage("Reviser la version a été annulé");
					log.sendMessage("");
					log.sendMessage("==============================================");
					log.sendMessage("");
					
				}
				
			}
			
		}
		
	}

}
