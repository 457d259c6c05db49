/*
 * Decodes one binary quote packet into either formatted table cells or typed record fields. The
 * constructor parses the bytes into the Packet and then calls prepare, which may decompress the
 * cell area and reorder it in place before any reader runs. After that, fillTable writes display
 * strings with unit suffixes and colors into a controller's model, while readRecords passes raw
 * scaled values to a Printer. Both walk the same layout: four-byte column descriptors start at
 * byte 24, a variable section follows them, and cell data starts at reader.flag. Numbers are
 * formatted through exceedsUnit, scaleValue and appendScaled, then appendText and formatColor.
 */
package unnamed;

public class QuoteParser {
	/**
	 * Fetched once when the parser is built; formatColor and fillTable read it later.
	 */
	HexinUiManager uiManager = Facade.getUiManager();

	/**
	 * Holds the parsed packet; expandPayload may replace its raw array with the decompressed copy
	 * that both readers use.
	 */
	Packet reader = new Packet();

	/**
	 * Parsing must come before prepare, because prepare reads the length, flag, count and serial
	 * fields that parse fills in.
	 */
	public QuoteParser(byte[] data) {
		reader.parse(data);
		prepare();
	}

	/**
	 * Rewrites a decimal string into a shorter form with at most one decimal digit, and returns
	 * the unit byte that should pick the suffix; the input is first converted to a plain count by
	 * scaleValue.
	 */
	private byte appendScaled(StringBuffer input, StringBuffer output, byte unit) {
		String value = input.toString();

		// Values small enough for their unit are copied unchanged and keep their unit.
		if (!exceedsUnit(value, unit)) {			
			output.append(value);
			return unit;
		}

		long base = this.scaleValue(value, unit);
		long eb = TextUtils.POWERS_OF_TEN[10];
		long wan = TextUtils.POWERS_OF_TEN[8];
		long qian = TextUtils.POWERS_OF_TEN[6];

		long integer;
		long decimal = 0L;
		int decimal_flag = 0;

		// Rounds to a whole count of 10^8 with no decimal, e.g. 12345678901 + 50000000 gives 123,
		// returned with unit 0x30.
		if (base >= eb) {
			integer = (base + 5 * TextUtils.POWERS_OF_TEN[7])
					/ TextUtils.POWERS_OF_TEN[8];
			unit = 0x30;
		} else if (base >= wan) {
			long temp = (base + 5 * TextUtils.POWERS_OF_TEN[6])
					/ TextUtils.POWERS_OF_TEN[8];
			integer = temp;
			long left10 = (base + 5 * TextUtils.POWERS_OF_TEN[6])
					% TextUtils.POWERS_OF_TEN[8];
			// The decimal digit is added only when the remainder is above a tenth of the unit;
			// otherwise just the integer is written.
			if (left10 > 0.1 * TextUtils.POWERS_OF_TEN[8]) {
				decimal = left10 / TextUtils.POWERS_OF_TEN[7];
				decimal_flag = 1;
			}
			unit = 0x30;
		} else if (base >= qian) {
			long temp = (base + 5 * TextUtils.POWERS_OF_TEN[3])
					/ TextUtils.POWERS_OF_TEN[4];
			integer = temp;
			if (unit == 0x10) {
				unit = 0x10;
			} else {
				unit = 0x40;
			}
		} else if (base >= TextUtils.POWERS_OF_TEN[5]) {
			long temp = (base + 5 * TextUtils.POWERS_OF_TEN[2])
					/ TextUtils.POWERS_OF_TEN[4];
			integer = temp;
			long left10 = (base + 5 * TextUtils.POWERS_OF_TEN[2])
					% TextUtils.POWERS_OF_TEN[4];
			if (left10 > TextUtils.POWERS_OF_TEN[3]) {
				decimal = left10 / TextUtils.POWERS_OF_TEN[3];
				decimal_flag = 1;
			}
			if (unit == 0x10) {
				unit = 0x10;
			} else {
				unit = 0x40;
			}
		} else {
			integer = base;
		}

		if (decimal_flag > 0) {
			output.append(integer).append(".").append(decimal);
		} else {
			output.append(integer);
		}

		return unit;
	}

	/**
	 * Reads four bytes big-endian as unsigned octets, e.g. 00 00 01 FF gives 511.
	 */
	private int readInt32(byte in[], int offset) {
		int i, tmp = 0;
		for (i = 0; i < 4; i++) {
			tmp <<= 8;
			tmp = in[i + offset] < 0 ? tmp + 256 : tmp;
			tmp += in[i + offset];
		}
		return tmp;
	}

	/**
	 * Expands a run-length stream until osize bytes are written, steered by control bits taken
	 * from the most significant bit of rbits. A zero bit copies two literal bytes, and the second
	 * becomes the repeat value. A one bit emits the repeat value a number of times chosen by the
	 * next bits, optionally after a literal that becomes the new repeat value. Reading past either
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	private int decompress(byte in[], int offset, int isize, byte out[],
			int osize) {
		int istart = offset;
		int ostart = 0;
		int flag, flag2, flag3;
		int i, nbits;
		byte rbits, bitmask, newval;
		// The first byte holds the first eight control bits; the second is both the first output
		// byte and the starting repeat value.
		rbits = in[istart++];
		bitmask = in[istart];
		out[ostart++] = in[istart++];
		nbits = 8;
		while (ostart < osize) {

			// Takes the top bit, then doubling the byte shifts the next bit up; after eight bits
			// the next input byte is loaded as fresh control bits.
			flag = rbits & 0x80;
			rbits += rbits;
			--nbits;

			if (nbits == 0) {
				rbits = in[istart++];
				nbits = 8;
			}

			// Literal pair; the second byte is remembered as the value that later runs repeat.
			if (flag == 0) {
				out[ostart++] = in[istart++];
				bitmask = out[ostart] = in[istart++];
				ostart++;
				continue;
			}

			flag2 = rbits & 0x80;
			rbits += rbits;
			--nbits;
			if (nbits == 0) {
				rbits = in[istart++];
				nbits = 8;
			}

			// A zero here reads a new repeat value and also writes it once before the run.
			if (flag2 == 0) {
				bitmask = out[ostart++] = in[istart++];
			}
			newval = bitmask;
			out[ostart++] = newval;

			flag3 = rbits & 0x80;
			rbits += rbits;
			--nbits;
			if (nbits == 0) {
				rbits = in[istart++];
				nbits = 8;
			}

			// The bit tree that follows gives runs of 1 to 12 copies, e.g. bits 1,1 then 0 give
			// one copy, and bits 1,1,1,1 then 0 give four; the longest branch adds explicit count
			// bytes after its twelve.
			if (flag3 != 0) {
				out[ostart++] = newval;
				flag = rbits & 0x80;
				rbits += rbits;
				--nbits;
				if (nbits == 0) {
					rbits = in[istart++];
					nbits = 8;
				}

				if (flag == 0) {
					flag2 = rbits & 0x80;
					rbits += rbits;
					--nbits;
					if (nbits == 0) {
						rbits = in[istart++];
						nbits = 8;
					}

					if (flag2 != 0) {
						out[ostart++] = newval;
					}
					continue;
				} else {
					out[ostart++] = newval;
					out[ostart++] = newval;

					flag = rbits & 0x80;
					rbits += rbits;
					--nbits;
					if (nbits == 0) {
						rbits = in[istart++];
						nbits = 8;
					}
					if (flag == 0)
						continue;

					out[ostart++] = newval;

					flag = rbits & 0x80;
					rbits += rbits;
					--nbits;

					if (nbits == 0) {
						rbits = in[istart++];
						nbits = 8;
					}

					if (flag != 0) {
						out[ostart++] = newval;
						out[ostart++] = newval;
						out[ostart++] = newval;
						out[ostart++] = newval;

						flag = rbits & 0x80;
						rbits += rbits;
						--nbits;
						if (nbits == 0) {
							rbits = in[istart++];
							nbits = 8;
						}

						if (flag != 0) {
							flag2 = rbits & 0x80;
							rbits += rbits;
							--nbits;

							if (nbits == 0) {
								rbits = in[istart++];
								nbits = 8;
							}
							if (flag2 != 0) {
								out[ostart++] = newval;
								out[ostart++] = newval;
								out[ostart++] = newval;

								// 重复次数：一个字节，最高位为 1 时再取一个字节组成 15 位长度；32767 表示后面还有
								do {
									i = in[istart++];
									i = i < 0 ? i + 256 : i;
									if (i > 127) {
										int low = in[istart++];
										i = ((i - 128) << 8) + (low < 0 ? low + 256 : low);
									}

									// E.g. count bytes 0x81 0x05 give ((0x81 - 128) << 8) + 5 =
									// 261 more copies; a count of 32767 means another count
									// follows.
									for (int n = i; n > 0; n--) {
										out[ostart++] = newval;
									}
								} while (i == 32767);

							} else {
								out[ostart++] = newval;
								out[ostart++] = newval;
							}

						} else {
							flag = rbits & 0x80;
							rbits += rbits;
							--nbits;
							if (nbits == 0) {
								rbits = in[istart++];
								nbits = 8;
							}

							if (flag != 0) {
								out[ostart++] = newval;
							}
						}
					} else {
						flag = rbits & 0x80;
						rbits += rbits;
						--nbits;
						if (nbits == 0) {
							rbits = in[istart++];
							nbits = 8;
						}

						if (flag != 0) {
							flag2 = rbits & 0x80;
							rbits += rbits;
							--nbits;

							if (nbits == 0) {
								rbits = in[istart++];
								nbits = 8;
							}

							if (flag2 != 0) {
								out[ostart++] = newval;
								out[ostart++] = newval;
								out[ostart++] = newval;
							} else {
								out[ostart++] = newval;
								out[ostart++] = newval;
							}

						} else {
							flag = rbits & 0x80;
							rbits += rbits;
							--nbits;
							if (nbits == 0) {
								rbits = in[istart++];
								nbits = 8;
							}

							if (flag != 0) {
								out[ostart++] = newval;
							}
						}
					}
				}
			}
		}
		// Always reports osize, so expandPayload's length check after the call only compares the
		// requested size.
		return osize;
	}

	/**
	 * Scales and suffixes a numeric string; percent values (high nibble 0x20) pass through as
	 * given, and every other format goes through appendScaled, whose returned unit then chooses
	 * the suffix.
	 */
	private void appendFormatted(StringBuffer text, byte format,
			StringBuffer buf, int align) {
		StringBuffer tmp = new StringBuffer();
		byte dformat = format;
		switch (format & 0xf0) {
		case 0x00:
			dformat = this.appendScaled(text, tmp, format);
			break;
		case 0x30:
		case 0x40:
		case 0x10:
			dformat = (this.appendScaled(text, tmp, format));
			break;
		case 0x20:
			tmp = text;
			break;
		default:
			dformat = (this.appendScaled(text, tmp, format));
			break;
		}
		appendText(tmp.toString(), dformat, buf, align);
	}

	/**
	 * Decides whether a value needs rescaling; the integer part reaching 10^5 always does,
	 * whatever the unit.
	 */
	private boolean exceedsUnit(String text, byte unit) {
		int dot = text.indexOf(".");
		long whole;
		if (dot < 0) {
			whole = Long.parseLong(text);
		} else {
			whole = Long.parseLong(text.substring(0, dot));
		}

		if (whole >= TextUtils.POWERS_OF_TEN[5]) {
			return true;
		}

		boolean overflow;
		// In units of 10^4 an integer part of 10 or more counts, in units of 10^8 any integer part
		// of 1 or more counts, and plain values have no further threshold here.
		switch (unit & 0xf0) {
		case 0x10: // 万手
		case 0x40: // 万
			overflow = whole * TextUtils.POWERS_OF_TEN[4] >= TextUtils.POWERS_OF_TEN[5];
			break;
		case 0x30: // 亿
			overflow = whole * TextUtils.POWERS_OF_TEN[8] >= TextUtils.POWERS_OF_TEN[5];
			break;
		default:
			overflow = whole >= TextUtils.POWERS_OF_TEN[5];
		}

		return overflow;
	}

	/**
	 * The low nibble of the format byte indexes the color table, so it must stay within 0 to 15;
	 * the result is 0 when both the manager and the resource cache are absent.
	 */
	public int formatColor(byte info) {
		if (this.uiManager == null && HexinUiManager.resourceCache == null)
			return 0;
		return LayoutConfig.colorTable[info & 0x0f];
	}

	/**
	 * 将数字转化为指定格式的数字字串
	 */
	public int appendInt(int value, byte format, StringBuffer buf, int align) {
		if (buf == null)
			return 0;

		// No scaling happens here: the decimal digits go straight to appendText, so format only
		// affects the suffix and the color.
		String num = new StringBuffer().append( value).toString();
		return this.appendText(num, format, buf, align);
	}

	/**
	 * 在指定的字缓冲 buf 中追加指定格式的字串
	 */
	public int appendText(String text, byte format, StringBuffer buf, int align) {
		// The high nibble picks the suffix; 0x10 keeps this default, and 0x00 or unknown nibbles
		// add none.
		String suffix = "万手";
		switch (format & 0xf0) {
		case 0x00:
			suffix = null;
			break;
		case 0x10:// 万手
			break;
		case 0x20:// 百分比
			suffix = "%";
			break;
		case 0x30:// 亿
			suffix = "亿";
			break;
		case 0x40:// 万
			suffix = "万";
			break;
		default:
			suffix = null;
		}

		buf.append(text);
		if (suffix != null) {
			buf.append(suffix);
		}

		// The color comes from the low nibble, independent of the suffix.
		return formatColor(format);
	}

	/*
	 * 将以 format 为单位的数值字串换算为以个位为单位的长整数
	 */
	public long scaleValue(String text, byte format) {
		long whole;
		long fraction = 0;
		// E.g. "1.25" in units of 10^4 gives 10000 + 25 * 100 = 12500; four or more decimals add
		// no fraction, and plain values drop the fraction.
		int sep = text.indexOf(".");
		int decimals = 0;
		boolean fractionPresent = false;

		if (sep < 0) {
			whole = Long.parseLong(text);
			fraction = 0;
		} else {
			whole = Long.parseLong(text.substring(0, sep));
			fraction = Long.parseLong(text.substring(sep + 1, text.length()));
			decimals = text.length() - 1 - sep;
			fractionPresent = true;
		}

		long scaled;
		switch (format & 0xf0) {
		case 0x10: // 万手
		case 0x40: // 万
			scaled = whole * TextUtils.POWERS_OF_TEN[4];
			if (fractionPresent && decimals < 4) {
				scaled += fraction * TextUtils.POWERS_OF_TEN[4 - decimals];
			}
			break;
		case 0x30: // 亿
			scaled = whole * TextUtils.POWERS_OF_TEN[8];
			if (fractionPresent && decimals < 8) {
				scaled += fraction * TextUtils.POWERS_OF_TEN[8 - decimals];
			}
			break;
		default:
			scaled = whole;
		}

		return scaled;
	}

	/**
	 * Returns false when the packet has no columns or no data offset; otherwise returns true once
	 * expansion has been tried, whatever expandPayload reports.
	 */
	boolean prepare() {
		if (this.reader.length <= 0 || this.reader.flag <= 0) {
			return false;
		}

		this.expandPayload();

		return true;
	}

	/**
	 * Sends the packet's typed values to the printer: first the standalone fields after the column
	 * descriptors, using row -1, then one value per column for each row between beginRecords and
	 * endRecords.
	 */
	public boolean readRecords(Printer printer) {
		byte buffer[] = this.reader.raw;
		int offset;
		int fieldCount;
		int count;

		if (printer == null || buffer == null) {
			return false;
		}

		// Skips the 24 bytes before the descriptors and four bytes per column descriptor.
		offset = this.reader.length * 4 + 24;
		/* field_id, field_len, field_data */
		count = RecordBuffer.decodeUnsigned(buffer, offset, 2);
		offset += 2;
		String text = null;
		for (fieldCount = 0; fieldCount < count; fieldCount++) {
			int value, code;
			code = RecordBuffer.decodeUnsigned(buffer, offset, 2);
			offset += 2;

			// Bits 12 to 14 give the value type; the id keeps bit 15 and the low twelve bits.
			value = code & 0x8fff;
			switch (code & 0x7000) {
			case 0x0000: {
				int textLen = RecordBuffer.decodeUnsigned(buffer, offset, 2);
				offset += 2;

				// Lengths count two-byte characters; the text is decoded and reported only when
				// there are at most 100. If decoding throws, the previous text is sent again.
				if (textLen <= 100) {
					try {
						text = RecordBuffer.decodeChars(buffer, offset,
								textLen);
					} catch (Exception e) {
						e.printStackTrace();
					}
					offset += textLen * 2;
				
				printer.setTextField(text, -1, value);
				}

				break;
			}
			case 0x1000: {
				int signed = RecordBuffer.decodeUnsigned(buffer, offset, 4);
				offset += 4;
				printer.setLongField(TextUtils.toScaledLong(signed), -1, value);
				break;
			}
			case 0x2000: {
				int color = RecordBuffer.decodeUnsigned(buffer, offset, 4);
				offset += 4;
				printer.setIntField(color, -1, value);
				break;
			}
			case 0x3000: {
				int fill = RecordBuffer.decodeUnsigned(buffer, offset, 2);
				offset += 2;
				printer.setIntField(fill, -1, value);
				break;
			}
			// Eight bytes of this type are stepped over without being read.
			case 0x5000: {
				offset += 8;
				break;
			}
			case 0x6000: {
				int pixelCount = RecordBuffer.decodeUnsigned(buffer, offset, 2);
				offset += 2;
				// Arrays of 1000 or more entries, or empty ones, are not read or reported.
				if (pixelCount >= 1000)
					break;

				if (pixelCount <= 0) {
					break;
				}
				int[] colors = new int[pixelCount];
				int i = 0;
				while (i < pixelCount) {
					int pixelValue = RecordBuffer
							.decodeUnsigned(buffer, offset, 4);
					offset += 4;
					colors[i] = pixelValue;
					i++;
				}
				printer.setIntArrayField(colors,pixelCount,value);
				break;
			}
			case 0x7000: {
				// The length is counted from the start of its own two-byte field, because offset
				// is not moved past that field before the length is added.
				int length = RecordBuffer.decodeUnsigned(buffer, offset, 2);
				byte[] cache = new byte[buffer.length - (offset + 2)];
				System.arraycopy(buffer, offset + 2, cache, 0, cache.length);
				if (length > 0) {
					int at;
					int style = RecordBuffer.decodeUnsigned(cache, 0, 2);
					at = 2;
					int pen = RecordBuffer.decodeUnsigned(cache, at, 2);
					at += 2;

					// Only style 1 with pen 0 is decoded; other blocks are skipped whole by their
					// length.
					if (style == 1 && pen == 0) {
						int barFieldCount = RecordBuffer
								.decodeUnsigned(cache, at, 2);
						at += 2;
						int barCount = RecordBuffer.decodeUnsigned(cache,
								at, 2);
						at += 2;
						SizedArrays sa = new SizedArrays(barCount);
						// Each bar field carries barCount four-byte values; ids 0x01c6, 0x01c7,
						// 0x01c8 and 0x01cf fill opens, highs, lows and closes, and integer id 1
						// fills indices.
						for (int j = 0; j < barFieldCount; j++) {
							int fieldCode = RecordBuffer.decodeUnsigned(cache,
									at, 2);
							at += 2;
							int fieldId = fieldCode & 0x8fff;

							if ((fieldCode & 0x7000) == 0x1000) {
								switch (fieldId) {
								case 0x01c7: {
									for (int k = 0; k < barCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										sa.highs[k] = scaled;
									}
									break;
								}
								case 0x01c8: {
									for (int k = 0; k < barCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										sa.lows[k] = scaled;
									}
									break;
								}
								case 0x01c6: {
									for (int k = 0; k < barCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										sa.opens[k] = scaled;
									}
									break;
								}
								case 0x01cf: {
									for (int k = 0; k < barCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										sa.closes[k] = scaled;
									}
									break;
								}
								default:
									break;
								}
							}

							else if ((fieldCode & 0x7000) == 0x2000) {
								if (((fieldCode & 0x8fff) == 0x0001)) {
									for (int k = 0; k < barCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										sa.indices[k] = raw;
									}
								}
							}

						}


						// The bar set is attached before the second series is read; both sections
						// share the running position in cache.
						printer.attachCq( sa );

						// Second section: times (0x0322), prices (0x0323) and integer indices,
						// each with sampleCount entries.
						int seriesFieldCount = RecordBuffer.decodeUnsigned(cache,
								at, 2);
						at += 2;
						int sampleCount = RecordBuffer.decodeUnsigned(
								cache, at, 2);
						at += 2;
						TimeSeriesBuffer penBuffer = new TimeSeriesBuffer(
								sampleCount);

						for (int j = 0; j < seriesFieldCount; j++) {
							int fieldCode = RecordBuffer.decodeUnsigned(cache,
									at, 2);
							at += 2;
							int fieldId = fieldCode & 0x8fff;

							if ((fieldCode & 0x7000) == 0x1000) {
								switch (fieldId) {
								case 0x0322: {
									for (int k = 0; k < sampleCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										penBuffer.times[k] = scaled;
									}
									break;
								}
								case 0x0323: {
									for (int k = 0; k < sampleCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										long scaled = TextUtils
												.toScaledLong(raw);
										penBuffer.prices[k] = scaled;
									}
									break;
								}
								default:
									break;
								}
							}

							else if ((fieldCode & 0x7000) == 0x2000) {
								if (((fieldCode & 0x8fff) == 0x0001)) {
									for (int k = 0; k < sampleCount; k++) {
										int raw = RecordBuffer.decodeUnsigned(
												cache, at, 4);
										at += 4;
										penBuffer.indices[k] = raw;
									}
								}
							}

						}

						printer.attachCqg(penBuffer);
					}
				}
				offset += length;
			}
				break;
			}
		}
		// Row count comes from serial and column count from length, matching the descriptor table
		// size.
		int rows = this.reader.serial;
		int cols = this.reader.length;

		if (cols <= 0 || rows <= 0) {
			return false;
		}

		if (!printer.beginRecords( rows, this.reader.sessionId)) {
			return false;
		}

		// Cell data starts at flag, which expandPayload keeps as the end of the copied header.
		int dataOffset = this.reader.flag;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				PacketHeader header = new PacketHeader();
				// The same column descriptor is parsed again for every row; major gives the cell's
				// byte width.
				header.parseHeader(buffer, (j << 2) + 0x18, 4);
				switch (header.code & 0x7000) {
				case 0x0000: {
					int octetNum = header.major;
					try {
						// Text cells are decoded but not reported; the offset still moves by their
						// width.
						RecordBuffer.decodeChars(
								buffer, dataOffset, octetNum / 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dataOffset += octetNum;
					break;
				}
				case 0x1000: {
					int signed = RecordBuffer.decodeUnsigned(buffer, dataOffset,
							header.major);
					dataOffset += header.major;
					long cell = TextUtils.toScaledLong(signed);
					int value = header.code & 0x8fff;
					// Rows are numbered from the session id, so the first row here is sessionId
					// itself.
					printer.setLongField( cell ,  this.reader.sessionId + i, value);
					break;
				}
				case 0x3000: {
					// Reads two bytes but advances by the column width. Unlike fillTable, no
					// format byte follows a cell here.
					int fill = RecordBuffer.decodeUnsigned( buffer, dataOffset, 2);
					dataOffset += header.major;
					int value = header.code & 0x8fff;
					printer.setIntField( fill, this.reader.sessionId + i, value);
					break;
				}
				case 0x2000: {
					int fill = RecordBuffer.decodeUnsigned( buffer, dataOffset, 4);
					dataOffset += header.major;
					int value = header.code & 0x8fff;
					printer.setIntField( fill, this.reader.sessionId + i, value);
					break;
				}
				}
			}
		}

		printer.endRecords();
		return true;
	}

	/**
	 * Fills the controller's model with display text and colors: an optional title, then optional
	 * column names and region attributes while bytes remain before flag, then every cell formatted
	 * by its trailing format byte.
	 */
	public boolean fillTable(Controller controller, boolean option,
			boolean codedit) {
		StringBuffer text = new StringBuffer();
		String title = null;
		if (controller == null) {
			return false;
		}

		byte buffer[] = this.reader.raw;
		// Same start as in readRecords: after the 24 leading bytes and the four-byte descriptors.
		int offset = this.reader.length * 4 + 24;

		int headerStrLen = RecordBuffer.decodeUnsigned(buffer, offset, 2);
		offset += 2;

		// The title length counts two-byte characters and is passed to the UI manager before any
		// table data is read.
		if (headerStrLen > 0) {

			try {
				title =  RecordBuffer.decodeChars(buffer, offset,
						headerStrLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.uiManager.handleAnalysisData( title);
			offset += headerStrLen * 2;
		}
		int nrows = this.reader.serial;
		int ncol = this.reader.length;
		controller.setRange(nrows, ncol);

		DataModel model = controller.getModel();
		controller.setFlags( option, codedit);
		int color = 0x00FFFFFF;
		// Optional sections exist only when bytes remain before the cell data at flag.
		if (this.reader.flag > offset) {
			// 取标题排序字串
			int column = 0;
			String colname[] = new String[this.reader.length];
			while (column < this.reader.length) {

				int nameLength = RecordBuffer.decodeUnsigned(buffer, offset, 2);
				offset += 2;
				// Reading stops at the first name whose length is 0 or above 100; that length
				// field is still consumed.
				if (nameLength > 0 && nameLength <= 100) {
					controller.setReady(true);
					try {
						title = RecordBuffer.decodeChars(buffer, offset,
								nameLength);
					} catch (Exception e) {
						e.printStackTrace();
					}
					offset += nameLength * 2;
					colname[column] = title;
				} else
					break;

				column++;
			}
			// The array has one slot per column, so names not read stay null.
			if (column > 0) {
				model.setHeaders(colname);
			} else {
				model.setHeaders( null);
			}
		}

		if (this.reader.flag > offset) {
			// 域字串属性
			int attributeCount = RecordBuffer.decodeUnsigned(buffer, offset, 2);
			offset += 2;
			// Only counts from 1 to 99 are read; in the loop only integer commands carry a
			// four-byte value, and other types consume nothing after their code.
			if (attributeCount > 0 && attributeCount <100 ) {
				for (int n = 0; n < attributeCount; n++) {
					int command = RecordBuffer.decodeUnsigned(buffer, offset, 2);
					offset += 2;
					int value = command & 0x8fff;
					switch (command & 0x7000) {
					case 0x2000: {
						// 整型
						int sign = RecordBuffer.decodeUnsigned(buffer, offset, 4);
						offset += 4;
						controller.setRegion( sign, nrows, value);
						break;
					}

					default:
						break;
					}
				}
			}
		}
		int ncells = 0, rowindex = 0;
		int columnShift = 0;
		// With the extra leading column, each cell is written one column to the right.
		if (controller.isOpen()) { // 有序号列
			columnShift = 1;
		}
		color = 0x00FFFFFF;

		// Position moves from the header to cell data, and the remaining walk relies only on the
		// descriptors.
		offset = this.reader.flag;
		for (int i = 0; i < nrows; i++) { // 逐行
			ncells = 0;

			while (ncells < ncol) {// 逐列
				PacketHeader header = new PacketHeader();
				// The descriptor for column ncells gives the cell's type and byte width.
				header.parseHeader(buffer, (ncells << 2) + 24, 4);

				switch (header.code & 0x7000) {
				case 0x0000:// 字符串
				{
					text.setLength( 0);
					// 字符串域
					int octetNum = header.major;
					int format;
					try {
						title = RecordBuffer.decodeChars(
								buffer, offset, octetNum / 2);
						title = title.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					offset += octetNum;
					// Each cell in this table is followed by one format byte: high nibble for the
					// unit, low nibble for the color.
					format = buffer[offset];
					offset += 1;
					color = appendText( title, (byte) format, text, color);
				}
					break;
				case 0x1000:// 数值型
				{
					// 清0
					text.setLength( 0);
					int value = 0;
					value = RecordBuffer.decodeUnsigned(buffer, offset, header.major);
					offset += header.major;
					int format = buffer[offset];
					offset += 1;
					// Integer.MIN_VALUE marks a missing value, shown as "--" in a fixed color.
					if (value == Integer.MIN_VALUE) {
						text.append("--");
						color = 0x00256545;
					}
					else {
						// 数字转化
						color = appendNumber(value, (byte) format, text, color);
					}
				}

					break;
				case 0x2000:// 整型
				{
					// 清0
					text.setLength( 0);
					int value = 0;
					value = RecordBuffer.decodeUnsigned(buffer, offset, header.major);
					offset += header.major;
					int format = buffer[offset];
					offset += 1;

					color = appendInt( value, (byte) format, text, color);

				}
					break;
				case 0x3000: {
					text.setLength( 0);
					int value = 0;
					value = RecordBuffer.decodeUnsigned(buffer, offset, header.major);
					offset += header.major;
					int format = buffer[offset];
					offset += 1;

					appendInt( value, (byte) format, text, color);

					break;
				}
				}
				// 填写数据
				model.setCell(ncells +columnShift, rowindex, text.toString().trim(), color);

				ncells++;
			} // 当前行完毕

			rowindex++;
		} // 全部行完毕

		controller.setModel( model);

		return true;
	}

	/*
	 * 将数字转化为指定格式的数字字串
	 */
	public int appendNumber(int value, byte format, StringBuffer buf, int align) {
		StringBuffer num = new StringBuffer();
		// The integer is formatted as a decimal string first, so it can be rescaled and suffixed
		// like any other numeric text.
		TextUtils.formatDecimal(value, num);
		this.appendFormatted(num, format, buf, align);

		return formatColor(format);
	}

	/**
	 * Replaces the cell area with its decompressed and transposed form when the packet is marked
	 * as compressed; the result must be exactly count times serial bytes.
	 */
	public boolean expandPayload() {
		byte buf[];
		int total = this.reader.count * this.reader.serial;
		// Packets with address[2] below 51, or with no cells, are left as they are and count as
		// success.
		if (this.reader.address[2] < 51 || total <= 0) {
			return true;
		}

		int offset = this.reader.flag;
		// An eight-byte prefix at flag gives the compressed length, then the expected expanded
		// length.
		int srcLen = RecordBuffer.decodeUnsigned(
				this.reader.raw, offset, 4);
		offset += 4;
		int dstLen = readInt32(this.reader.raw, offset);
		offset += 4;
		if (dstLen != total) {
			return false;
		}
		// One spare byte, because a literal pair can be written when only one byte of space is
		// left.
		byte data[] = new byte[dstLen + 1];
		try {
			dstLen = decompress(this.reader.raw, offset, srcLen, data, dstLen);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
		if (dstLen != total) {
			return false;
		}

		// The header up to flag is copied unchanged, and the cells follow from flag.
		buf = new byte[this.reader.flag + total + 4];
		System.arraycopy( this.reader.raw, 0, buf, 0, this.reader.flag);
		dstLen = this.reader.flag;
		int src = 0;
		// 改变存储顺序:X1Y1,X1Y2,X2Y1,X2Y2 => X1Y1,X2Y1,X1Y2,X2Y2
		for (int i = 0; i < this.reader.count; i++) {
			// Group i of serial bytes is spread with a stride of count starting at flag + i, e.g.
			// count 2, serial 2 and data a,b,c,d give a,c,b,d.
			for (int m = 0, k = dstLen; m < this.reader.serial; m++, k += this.reader.count) {
				buf[k] = data[src++];
			}
			this.reader.raw = buf;
			dstLen++;
		}
		return true;
	}

}
