# Writes a small placeholder PNG: one solid shape (a filled circle or square) in a given colour.
# Usage: python3 build/png.py out.png RRGGBB [size] [circle|square]
import struct, sys, zlib
out, rgb = sys.argv[1], sys.argv[2]
size = int(sys.argv[3]) if len(sys.argv) > 3 else 48
shape = sys.argv[4] if len(sys.argv) > 4 else "square"
r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
rows = b""
c = (size - 1) / 2
for y in range(size):
    row = b"\x00"
    for x in range(size):
        inside = shape == "square" or (x - c) ** 2 + (y - c) ** 2 <= (size / 2) ** 2
        row += bytes((r, g, b, 255 if inside else 0))
    rows += row
def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0)) \
    + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
open(out, "wb").write(png)
