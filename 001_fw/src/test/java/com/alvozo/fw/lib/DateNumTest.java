/*
 * Pins the behaviour of the date, number, arithmetic and business-number helpers and of the value
 * makers with fixed inputs and expected strings. The four test methods share no state. Each
 * assertion feeds one literal and compares it with a hand-computed result, so the expected values
 * also serve as worked examples of the helpers' rounding, separators, fallbacks and error cases.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.BizUtil;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.etc.NumberGenerator;
import com.alvozo.fw.ff.util.maker.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Dates, number formats, Korean number words, string arithmetic, business numbers and the makers. */
class DateNumTest {

	@Test
	void dates() {
		// 2024 is a leap year, so February ends on 29; 1900 is divisible by 100 but not by 400, so
		// it is not a leap year and gives 28.
		assertEquals("29", DateUtil.getLastDate("2024-02"));
		assertEquals(28, DateUtil.getLastDate(1900, 2));
		assertEquals(5, DateUtil.getStartDate(2024, 3)); // 2024-03-01 is a Friday
		assertEquals("월", DateUtil.getWeekDay("20240101"));
		assertEquals("수", DateUtil.getWeekDay("2024/12/25"));
		// Both inputs are accepted despite their different separators; January has 31 days and
		// leap February 29, so 31 + 29 = 60.
		assertEquals(60, DateUtil.getDateDiff("2024-01-01", "2024.03.01"));
		// With dd/MM/yyyy the inputs are 5 January and 2 January, and going from the later to the
		// earlier date gives the negative count -3.
		assertEquals(-3, DateUtil.getDateDiff("05/01/2024", "02/01/2024", "dd/MM/yyyy"));
		assertEquals("20250101", DateUtil.getStringAddDate("20241231", 1));
		// Adding a month to 31 January lands on the last day of February instead of rolling into
		// March; the same clamp turns 29 February 2024 plus a year into 28 February 2025.
		assertEquals("20240229", DateUtil.getStringAddMonth("20240131", 1));
		assertEquals("20250228", DateUtil.getStringAddYear("20240229", 1));
		assertEquals("2024-02-01", DateUtil.getStringAdded("2024-01-25", Calendar.DATE, 7, "yyyy-MM-dd"));
		assertEquals("2024-01-05", DateUtil.format("2024/01/05"));
		assertEquals("2024.01.05", DateUtil.format("20240105", "yyyy.MM.dd"));
		assertEquals("20240105", DateUtil.format("05/01/2024", "dd/MM/yyyy", "yyyyMMdd"));
		assertEquals("-", DateUtil.formatDefault("", "-"));
		assertEquals("09:30:05", DateUtil.timeFormat("093005"));
		assertArrayEquals(new int[] {2024, 1, 5}, DateUtil.getYMD("2024-01/05"));
		// Trailing text after a matching pattern makes the parse return null; the extra character
		// is not ignored.
		assertNull(DateUtil.parseDate("2024-01-05x", "yyyy-MM-dd"));
		assertEquals("20240105", DateUtil.dateToStr(DateUtil.parseDate("05.01.2024", new String[] {"yyyy-MM-dd", "dd.MM.yyyy"})));
		assertNull(DateUtil.strToDate("not a date"));

		assertEquals("20240105", DateUtil.dateToStr(DateMaker.make("2024-01-05")));
		// With no default, an unparsable string falls back to the epoch Date(0); the
		// three-argument form parses its default string instead.
		assertEquals(new Date(0), DateMaker.make("bad"));
		assertEquals("20240101", DateUtil.dateToStr(DateMaker.make("bad", "yyyy-MM-dd", "20240101")));
		assertEquals("20231231", DateUtil.dateToStr(DateMaker.make("2023-12-31", "yyyy-MM-dd", new Date(0))));
	}

	@Test
	void numberFormatsAndKoreanWords() {
		// Two fraction digits are kept by default, so .891 becomes .89.
		assertEquals("1,234,567.89", NumUtil.toComma("1234567.891"));
		assertEquals("1,234,567", NumUtil.toComma("1234567.4", "#,###"));
		assertNull(NumUtil.toComma("abc"));
		assertEquals("2.35", NumUtil.format("2.345"));
		// Halves round away from zero, so -1.005 at two places gives -1.01, while an integer is
		// padded out to the requested places.
		assertEquals("-1.01", NumUtil.format("-1.005", 2));
		assertEquals("3.00", NumUtil.format("3", 2));
		assertEquals("1,235", NumUtil.format("1234.5", 0, "#,###"));
		assertEquals("0012", NumUtil.format(12, "0000"));
		// Zero digits are skipped along with their place word, so 1005 has no hundreds or tens
		// part, and a string of zeros gives an empty string.
		assertEquals("일천오", NumUtil.toKor("1005"));
		assertEquals("구십", NumUtil.toKor("90"));
		assertEquals("", NumUtil.toKor("0000"));
		assertEquals("일만이천삼백사십오", NumUtil.toKorUnit("12345"));
		assertEquals("일만", NumUtil.toKorUnit("10000"));
		assertEquals("일억이천삼백사십오만육천칠백팔십구", NumUtil.toKorUnit("123456789"));
		// Digits are grouped in fours from the right, and each group gets the next large unit;
		// 1200000000000 splits into 1 | 2000 | 0000 | 0000, and the all-zero groups drop their
		// unit.
		assertEquals("일조이천억", NumUtil.toKorUnit("1200000000000"));
		assertEquals("일경", NumUtil.toKorUnit("10000000000000000"));
		assertEquals("삼천", NumUtil.toKorUnit("3000"));
	}

	@Test
	void stringArithmeticAndColumnStatistics() throws Exception {
		// Comma separators are stripped before the numeric compare, and 1.0 equals 1 by value, not
		// by text.
		assertTrue(CalUtil.compare("1,000", ">=", "999.5"));
		assertTrue(CalUtil.compare("1.0", "==", "1"));
		assertFalse(CalUtil.compare("-2", ">", "1"));
		// An operator outside the supported set raises FrameException rather than returning false.
		assertThrows(FrameException.class, () -> CalUtil.compare("1", "<>", "2"));
		// Here division keeps three decimal places (10 / 3 = 3.333), while multiplication keeps
		// the exact product 3.375.
		assertEquals("3.333", CalUtil.math("10", '/', "3"));
		assertEquals("3.375", CalUtil.math("1.5", '*', "2.25"));
		assertEquals("1500", CalUtil.math("1,000", '+', "500"));
		// The scale argument rounds the result half up, so 1.005 at two places is 1.01.
		assertEquals("1.01", CalUtil.math("1.005", '+', "0", 2));
		assertEquals("0.3333", CalUtil.divide("1", "3", 4, BigDecimal.ROUND_DOWN));
		// abs keeps the leading zeros of the text but, unlike math, rejects a comma-grouped value
		// with FrameException.
		assertEquals("0012", CalUtil.abs("-0012"));
		assertThrows(FrameException.class, () -> CalUtil.math("1", '%', "2"));
		assertThrows(FrameException.class, () -> CalUtil.abs("1,000"));

		LTO rows = new LTO();
		for (String v : new String[] {"2", "4", "4", "4", "5", "5", "7", "9"}) {
			MTO m = new MTO(); m.put("V", v); rows.add(m);
		}
		assertEquals("9", CalUtil.max(rows, "V"));
		assertEquals("2", CalUtil.min(rows, "V"));
		assertEquals("40", CalUtil.sum(rows, "V"));
		assertEquals("5.00", CalUtil.avg(rows, "V"));
		// The mean is 40 / 8 = 5. The squared deviations 9, 1, 1, 1, 0, 0, 4, 16 sum to 32, and 32
		// / 7 ≈ 4.571 shows the n - 1 divisor; its square root ≈ 2.138 rounds to 2.14.
		assertEquals("4.57", CalUtil.var(rows, "V"));
		assertEquals("2.14", CalUtil.std(rows, "V"));
		LTO negatives = new LTO();
		for (String v : new String[] {"-1,500", "-3"}) {
			MTO m = new MTO(); m.put("V", v); negatives.add(m);
		}
		// Commas are stripped before comparing, so -3 is the larger value and the minimum comes
		// back as -1500 without its separator.
		assertEquals("-3", CalUtil.max(negatives, "V"));
		assertEquals("-1500", CalUtil.min(negatives, "V"));
		// An empty list sums to "0" rather than to null or an exception.
		assertEquals("0", CalUtil.sum(new LTO(), "V"));
	}

	@Test
	void businessNumbersMakersAndNumberGenerator() throws Exception {
		assertEquals("123-456", BizUtil.toZip("123456"));
		// Only six-digit input is split 3-3; a five-digit code passes through unchanged.
		assertEquals("12345", BizUtil.toZip("12345"));
		assertEquals("900101-1234567", BizUtil.toRegNo("9001011234567"));
		assertEquals("123-45-67890", BizUtil.toBsnNo("1234567890"));
		// Spaces are removed first. A two-digit prefix gives 2-4-4 grouping and a three-digit
		// prefix 3-3-4; input too short for either comes back with only its spaces removed.
		assertEquals("02)1234-5678", BizUtil.toPhoneNo("02 1234 5678"));
		assertEquals("031)123-4567", BizUtil.toPhoneNo("0311234567"));
		assertEquals("1234", BizUtil.toPhoneNo("12 34"));

		// Text that is not a whole integer yields the default, and null yields 0 when no default
		// is passed.
		assertEquals(7, IntMaker.make("1.5", 7));
		assertEquals(0, IntMaker.make(null));
		assertEquals(9999999999L, LongMaker.make("9999999999"));
		assertEquals(1.5f, FloatMaker.make("x", 1.5f));
		assertEquals(2.5, DoubleMaker.make("2.5"));
		assertEquals('a', CharMaker.make("abc"));
		// An empty string gives a space instead of failing; otherwise the first character is
		// taken.
		assertEquals(' ', CharMaker.make(""));
		assertEquals("d", StringMaker.make(null, "d"));
		assertEquals("3.5", StringMaker.make(3.5));
		assertEquals("stream text", StringMaker.make(new ByteArrayInputStream("stream text".getBytes())));
		String text = "ab" + "가".repeat(500); // a 3-byte character straddles byte 1024
		// "ab" takes 2 bytes and each of the 500 characters 3, so the 341st character occupies
		// bytes 1022 to 1024 and crosses the 1024-byte boundary; the result must still equal the
		// original text.
		assertEquals(text, StringMaker.make(new ByteArrayInputStream(text.getBytes())));
		// Matching is case-insensitive for "y" and "TRUE", and null takes the supplied default.
		assertTrue(BooleanMaker.make("y") && BooleanMaker.make("TRUE") && BooleanMaker.make(null, true));
		assertFalse(BooleanMaker.make("N") || BooleanMaker.make(null));
		// The default stands in for a missing value only: "false" and "N" stay false.
		assertFalse(BooleanMaker.make("false", true));
		assertFalse(BooleanMaker.make("N", true));

		// With a default, an unparsable string returns that default; without one, the exception
		// message carries the offending text in brackets.
		assertEquals(3, NumberGenerator.parseInt("x", 3));
		assertEquals(42, NumberGenerator.parseInt("42"));
		assertEquals("NumberFormatException :[4x]", assertThrows(Exception.class, () -> NumberGenerator.parseInt("4x")).getMessage());
	}
}
