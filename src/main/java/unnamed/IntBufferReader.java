package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntBufferReader extends BaseReader {
    public IntBufferReader(DataSource2 dataSource, ChunkHeader chunkHeader, int index) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(4);
        // Byte order follows the chunk header. With table offset 100, entry size 40 and index 2,
        // the read is at 208.
        buf.order(chunkHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Reads the 4-byte value at offset 28 inside the entry with the given index
        this.value = dataSource.readInt(buf, chunkHeader.tableOffset + index * chunkHeader.entrySize + 28L);
    }
}
