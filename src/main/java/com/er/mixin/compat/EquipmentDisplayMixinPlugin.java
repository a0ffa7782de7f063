/*
 * Decides whether each compatibility mixin in this config may apply by reading target class
 * bytecode and checking that a renderer method has exactly the expected shape. shouldApplyMixin
 * picks the check by mixin class name suffix. It runs supports on the render method and, for the
 * holster mixin, supportsHolster as well, then caches the answer per target class name. A missing
 * target class disables the mixin quietly, while an unfamiliar shape or a failed inspection
 * disables it with a warning.
 */
package com.er.mixin.compat;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.MixinService;

/** Enables Armaments' adapter only for the renderer shape inspected for Enhanced Equipment Display. */
public final class EquipmentDisplayMixinPlugin implements IMixinConfigPlugin {
    /**
     * Name and descriptor are joined with no separator, so the constant compares directly against
     * method.name + method.desc.
     */
    public static final String RENDER_METHOD =
        "renderLayer(Lyesman/epicfight/client/world/capabilites/entitypatch/player/AbstractClientPlayerPatch;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/entity/layers/RenderLayer;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I[Lyesman/epicfight/api/utils/math/OpenMatrix4f;FFFF)V";
    private static final Logger LOGGER = LogManager.getLogger("er_animations");
    /**
     * Holds one answer per target class name, so each target is inspected and warned about at most
     * once. The key ignores the mixin name, so a second mixin on the same target reuses the first
     * answer.
     */
    private final Map<String, Boolean> supportByTarget = new HashMap<>();

    /**
     * Joined the same way as RENDER_METHOD, and matched only against static methods.
     */
    public static final String HOLSTER_METHOD = "hidesOffHand(Lnet/minecraft/world/entity/LivingEntity;)Z";

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        Boolean cached = this.supportByTarget.get(targetClassName);
        if (cached != null) return cached;

        boolean supported;
        try {
            // Reads the target as an ASM class tree through the active Mixin service's bytecode
            // provider.
            IClassBytecodeProvider bytecode = MixinService.getService().getBytecodeProvider();
            ClassNode target = bytecode.getClassNode(targetClassName);
            // The holster mixin needs two shapes at once: the static holster check on its own
            // target and the render method on the nested layer class. Every other mixin needs only
            // the render method on its target.
            supported = mixinClassName.endsWith("EquipmentDisplayHolsterMixin")
                ? supportsHolster(target) && supports(bytecode.getClassNode("com.alfr3xd.enhancedequipmentdisplay.client.compat.epicfight.EpicFightHook$GearInHandLayer"))
                : supports(target);
            if (!supported) LOGGER.warn("Enhanced Equipment Display has an unfamiliar renderer adapter; Armaments' optional display adapter is disabled.");
        } catch (ClassNotFoundException ignored) {
            supported = false;
        } catch (IOException | RuntimeException | LinkageError inspectionFailure) {
            supported = false;
            LOGGER.warn("Cannot inspect Enhanced Equipment Display's renderer adapter; Armaments' optional display adapter is disabled: {}", inspectionFailure.toString());
        }

        // Negative answers are cached too, so the warning is not repeated for the same target.
        this.supportByTarget.put(targetClassName, supported);
        return supported;
    }

    public static boolean supports(ClassNode target) {
        for (MethodNode method : target.methods) {
            // Only the first method with this exact name and descriptor that is neither static nor
            // abstract is examined. A static or abstract method with that signature is skipped and
            // the search goes on.
            if ((method.name + method.desc).equals(RENDER_METHOD) && (method.access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT)) == 0) {
                int gates = 0, sources = 0, backShields = 0;
                for (AbstractInsnNode instruction : method.instructions) {
                    // Only method call instructions are counted; field accesses and other nodes
                    // are ignored.
                    if (!(instruction instanceof MethodInsnNode call)) continue;
                    if (call.owner.equals("yesman/epicfight/client/world/capabilites/entitypatch/player/AbstractClientPlayerPatch")
                        && call.name.equals("isOffhandItemValid") && call.desc.equals("()Z")) gates++;
                    // Either of the two method names counts toward the same sources total.
                    if (call.owner.equals("net/minecraft/client/player/AbstractClientPlayer")
                        && (call.name.equals("getOffhandItem") || call.name.equals("m_21206_"))
                        && call.desc.equals("()Lnet/minecraft/world/item/ItemStack;")) sources++;
                    if (call.owner.equals("com/alfr3xd/enhancedequipmentdisplay/client/render/OffHandShield")
                        && call.name.equals("ridesOnBack") && call.desc.equals("(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)Z")) backShields++;
                }
                // Each call must appear exactly once. For example, two offhand item reads give
                // sources 2 and reject the class, and so does a method with no shield check.
                return gates == 1 && sources == 1 && backShields == 1;
            }
        }
        return false;
    }

    /** The static holster check must read the reflected isOffhandItemValid and overrideRender methods exactly once each. */
    public static boolean supportsHolster(ClassNode target) {
        for (MethodNode method : target.methods) {
            // Requires a static method with a body; native or abstract declarations are skipped.
            if ((method.name + method.desc).equals(HOLSTER_METHOD) && (method.access & Opcodes.ACC_STATIC) != 0
                && (method.access & (Opcodes.ACC_NATIVE | Opcodes.ACC_ABSTRACT)) == 0) {
                int validity = 0, mode = 0;
                for (AbstractInsnNode instruction : method.instructions) {
                    // Counts only GETSTATIC reads of Method-typed fields declared on the target
                    // class itself.
                    if (!(instruction instanceof FieldInsnNode field) || field.getOpcode() != Opcodes.GETSTATIC
                        || !field.owner.equals(target.name) || !field.desc.equals("Ljava/lang/reflect/Method;")) continue;
                    if (field.name.equals("isOffhandItemValid")) validity++;
                    if (field.name.equals("overrideRender")) mode++;
                }
                // Exactly one read of each field passes. Reading either one twice, or not at all,
                // rejects the class.
                return validity == 1 && mode == 1;
            }
        }
        return false;
    }

    /**
     * The remaining plugin hooks do nothing, and returning null from getRefMapperConfig and
     * getMixins leaves the defaults in effect.
     */
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
