/*
 * Bukkit plugin entry point: on enable it looks up WorldGuard, fills a table of which blocks may
 * be destroyed from "Destroy-<material>" config keys, saves the config and registers a
 * PlayerListener that receives this plugin. Admin commands rewrite the range, the cannon and ammo
 * items and the grief flag in the config, saving after each change.
 */
package me.waffles.particleguns;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleCannons extends JavaPlugin{

	private PlayerListener listener;
	/**
	 * Indexed by numeric material id; non-block materials and keys with no value or default stay
	 * false.
	 */
	public boolean[] blocks = new boolean[512];
	public WorldGuardPlugin worldGuard;
	
	public void onEnable(){
		worldGuard = getWorldGuard();
		// Set before any read so that saveConfig below writes the bundled default values into the
		// saved file.
		getConfig().options().copyDefaults(true);
		getConfig().getBooleanList("Blocks");
		for(Material m : Material.values()){
			if(m.isBlock()){
				blocks[m.getId()] = getConfig().getBoolean("Destroy-" + m.name());
			}
		}
		saveConfig();
		listener = new PlayerListener(this);
		getServer().getPluginManager().registerEvents(listener, this);
	}
	
	public WorldGuardPlugin getWorldGuard() {
	    Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    // WorldGuard may not be loaded
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }
	 
	    return (WorldGuardPlugin) plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		// Returning false makes Bukkit show the command's usage text instead of running it.
		if(!(sender.hasPermission("particlecannons.admin") || sender.isOp()))return false;
		
		if(command.getName().equalsIgnoreCase("PCSetRange")){
			try{
				// A missing argument or a non-number throws and is caught below, so "/PCSetRange
				// abc" leaves the range unchanged.
				getConfig().set("Range", Integer.parseInt(args[0]));
				saveConfig();
				sender.sendMessage("[ParticleCannons] Cannon range set to §a" + args[0]);
			}catch(Exception e){
				sender.sendMessage("§cIncorrect usage, use §a/PCSetRange <range>");	
			}
		}else if(command.getName().equalsIgnoreCase("PCSetItems")){
			try{
				// All three values must parse before any is set, so a failure changes nothing.
				int cannonItem = Integer.parseInt(args[0]), ammoItem = Integer.parseInt(args[1]), ammoPerShot = Integer.parseInt(args[2]);
				getConfig().set("Cannon-Item", cannonItem);
				getConfig().set("Ammo-Item", ammoItem);
				getConfig().set("Ammo-per-Shot", ammoPerShot);
				saveConfig();
				sender.sendMessage("[ParticleCannons] Items set to §a" + args[0] + ", " + args[1] + ", " + args[2]);
			}catch(Exception e){
				sender.sendMessage("§cIncorrect usage, use §a/PCSetItems <Cannon item ID> <Ammo item ID> <Ammo used per shot>");	
			}
		}else if(command.getName().equalsIgnoreCase("PCToggleGrief")){
			try{
				// A missing key reads as false, so the first toggle stores true.
				getConfig().set("Explosion-Grief", !getConfig().getBoolean("Explosion-Grief"));
				saveConfig();
				sender.sendMessage("[ParticleCannons] Explosion grief turned to §a" + getConfig().getString("Explosion-Grief"));
			}catch(Exception e){
				sender.sendMessage("§cIncorrect usage, use §a/PCToggleGrief");	
			}
		}
		// Also true for unmatched command names, so no usage text is shown for them.
		return true;
		
	}
	
}
