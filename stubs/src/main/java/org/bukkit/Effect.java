// Stand-in for Bukkit's Effect: 12 to 16 are the particle effects.
package org.bukkit;

public enum Effect {
  SOUND_0, SOUND_1, SOUND_2, SOUND_3, SOUND_4, SOUND_5, SOUND_6, SOUND_7, SOUND_8, SOUND_9, SOUND_10, SOUND_11,
  SMOKE, STEP_SOUND, POTION_BREAK, ENDER_SIGNAL, MOBSPAWNER_FLAMES
}
