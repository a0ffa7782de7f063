// Stand-in for NeoForge's NetworkRegistry: the registered payloads; a send encodes, decodes and runs the handler.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public record Payload<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, String version, boolean optional) {}

    /** One delivered payload: as decoded on the receiving side, and to whom (null: another player's client, not in this game). */
    public record Delivery(CustomPacketPayload payload, boolean toClient, Player receiver) {}

    private static final Map<ResourceLocation, Payload<?>> PAYLOADS = new LinkedHashMap<>();
    public static final List<Delivery> DELIVERED = new ArrayList<>();

    private NetworkRegistry() {}

    static void register(Payload<?> payload) {
        if (PAYLOADS.putIfAbsent(payload.type().id(), payload) != null)
            throw new IllegalStateException("Payload " + payload.type().id() + " registered twice");
    }

    public static Map<ResourceLocation, Payload<?>> payloads() { return PAYLOADS; }

    /** Encodes {@code payload} with its registered codec, decodes it and runs the handler with {@code receiver}, if there is one. */
    public static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        Payload<?> p = PAYLOADS.get(payload.type().id());
        if (p == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (p.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toClient ? "to a client" : "to the server"));
        run(p, payload, toClient, receiver);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void run(Payload<T> p, CustomPacketPayload payload, boolean toClient, Player receiver) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        // The payload is encoded and decoded in memory instead of being sent, so a codec that
        // fails to round-trip shows up as a changed payload in DELIVERED.
        p.codec().encode(buf, (T) payload);
        T decoded = p.codec().decode(buf);
        if (buf.isReadable())
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        DELIVERED.add(new Delivery(decoded, toClient, receiver));
        // This context gives only the player, and the handler runs at once on the caller's thread,
        // unlike NeoForge's context, which also offers enqueueWork, reply and the connection.
        IPayloadContext context = () -> receiver;
        if (receiver != null) p.handler().handle(decoded, context);
    }
}
