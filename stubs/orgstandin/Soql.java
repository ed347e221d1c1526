// Stand-in for a Salesforce org (part of the local org stand-in server): evaluates the SOQL the plug-in sends (fields, WHERE with =, !=, <, >, LIKE, IN, AND, OR, NOT, ORDER BY, LIMIT) over held records.
package orgstandin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Parses a query string into its selected fields, table, WHERE predicate, ORDER BY comparator,
 * LIMIT and OFFSET, then applies them to a list of records. parse tokenizes the whole text first,
 * then reads the tokens in order with next, accept and expect. It builds the WHERE predicate by
 * recursive descent through or, and and unary. run then filters, sorts, skips, caps and projects
 * each kept record.
 */
final class Soql {
  final List<String> fields = new ArrayList<>();
  String table;
  Predicate<Rec> where = r -> true;
  Comparator<Rec> order;
  int limit = -1;
  int offset;

  private final List<String> myTokens = new ArrayList<>();
  private int myPos;

  static Soql parse(String text) {
    Soql q = new Soql();
    q.tokenize(text);
    q.expect("SELECT");
    do {
      String f = q.next();
      if (q.peekIs("(")) { // COUNT()
        q.next();
        q.expect(")");
        // COUNT() is kept only as a field name here, so run returns each matching record with a
        // null COUNT() field. Salesforce instead returns only the number of matches.
        f = f + "()";
      }
      q.fields.add(f);
    } while (q.accept(","));
    q.expect("FROM");
    q.table = q.next();
    if (q.accept("WHERE")) {
      q.where = q.or();
    }
    if (q.accept("ORDER")) {
      q.expect("BY");
      Comparator<Rec> c = null;
      do {
        String field = q.next();
        boolean desc = q.accept("DESC");
        if (!desc) q.accept("ASC");
        boolean nullsLast = desc;
        if (q.accept("NULLS")) nullsLast = q.next().equalsIgnoreCase("LAST");
        Comparator<Object> values = nullsLast ? Comparator.nullsLast(Soql::compare) : Comparator.nullsFirst(Soql::compare);
        Comparator<Rec> one = Comparator.comparing(r -> r.path(field), values);
        if (desc) {
          Comparator<Rec> asc = one;
          one = (a, b) -> -asc.compare(a, b);
        }
        c = c == null ? one : c.thenComparing(one);
      } while (q.accept(","));
      q.order = c;
    }
    if (q.accept("LIMIT")) q.limit = Integer.parseInt(q.next());
    if (q.accept("OFFSET")) q.offset = Integer.parseInt(q.next());
    if (q.myPos < q.myTokens.size()) throw new IllegalArgumentException("unexpected token: " + q.myTokens.get(q.myPos));
    return q;
  }

  /** Runs the query over the table's records and projects the selected fields. */
  List<Rec> run(List<Rec> records) {
    List<Rec> found = new ArrayList<>();
    for (Rec r : records) if (where.test(r)) found.add(r);
    if (order != null) found.sort(order);
    int from = Math.min(offset, found.size());
    int to = limit < 0 ? found.size() : Math.min(found.size(), from + limit);
    List<Rec> result = new ArrayList<>();
    for (Rec r : found.subList(from, to)) result.add(r.project(fields));
    return result;
  }

  private Predicate<Rec> or() {
    Predicate<Rec> p = and();
    while (accept("OR")) p = p.or(and());
    return p;
  }

  private Predicate<Rec> and() {
    Predicate<Rec> p = unary();
    while (accept("AND")) p = p.and(unary());
    return p;
  }

  private Predicate<Rec> unary() {
    if (accept("NOT")) return unary().negate();
    if (accept("(")) {
      Predicate<Rec> p = or();
      expect(")");
      return p;
    }
    String field = next();
    boolean not = accept("NOT");
    if (accept("IN")) {
      expect("(");
      List<Object> values = new ArrayList<>();
      do values.add(literal(next())); while (accept(","));
      expect(")");
      Predicate<Rec> in = r -> values.stream().anyMatch(v -> compare(r.path(field), v) == 0);
      return not ? in.negate() : in;
    }
    if (accept("LIKE")) {
      Pattern like = likePattern((String)literal(next()));
      Predicate<Rec> p = r -> r.path(field) != null && like.matcher(Rec.text(r.path(field))).matches();
      return not ? p.negate() : p;
    }
    String op = next();
    Object value = literal(next());
    switch (op) {
      case "=": return r -> compare(r.path(field), value) == 0;
      case "!=": case "<>": return r -> compare(r.path(field), value) != 0;
      case "<": return r -> r.path(field) != null && compare(r.path(field), value) < 0;
      case ">": return r -> r.path(field) != null && compare(r.path(field), value) > 0;
      case "<=": return r -> r.path(field) != null && compare(r.path(field), value) <= 0;
      case ">=": return r -> r.path(field) != null && compare(r.path(field), value) >= 0;
      default: throw new IllegalArgumentException("unknown operator: " + op);
    }
  }

  /** Values compare as numbers when both read as numbers, else as text ignoring case; null equals only null or empty. */
  static int compare(Object a, Object b) {
    String x = a == null ? "" : Rec.text(a);
    String y = b == null ? "" : Rec.text(b);
    try {
      return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
    } catch (NumberFormatException e) {
      return x.compareToIgnoreCase(y);
    }
  }

  private static Object literal(String token) {
    if (token.startsWith("'")) return token.substring(1);
    if (token.equalsIgnoreCase("null")) return null;
    return token;
  }

  private static Pattern likePattern(String like) {
    StringBuilder re = new StringBuilder();
    for (int i = 0; i < like.length(); i++) {
      char c = like.charAt(i);
      if (c == '\\' && i + 1 < like.length()) re.append(Pattern.quote(String.valueOf(like.charAt(++i))));
      else if (c == '%') re.append(".*");
      else if (c == '_') re.append('.');
      else re.append(Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  }

  /** Tokens: words, numbers, operators, parentheses, commas; a string literal is kept as ' followed by its text (\_ and \% stay escaped for LIKE). */
  private void tokenize(String s) {
    int i = 0;
    while (i < s.length()) {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if (c == '\'') {
        StringBuilder sb = new StringBuilder("'");
        i++;
        while (i < s.length() && s.charAt(i) != '\'') {
          char d = s.charAt(i++);
          if (d == '\\' && i < s.length()) {
            char e = s.charAt(i++);
            if (e == '_' || e == '%') sb.append('\\');
            sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
          } else {
            sb.append(d);
          }
        }
        i++;
        myTokens.add(sb.toString());
      } else if ("(),".indexOf(c) >= 0) {
        myTokens.add(String.valueOf(c));
        i++;
      } else if ("=!<>".indexOf(c) >= 0) {
        int j = i + 1;
        while (j < s.length() && "=<>".indexOf(s.charAt(j)) >= 0) j++;
        myTokens.add(s.substring(i, j));
        i = j;
      } else {
        int j = i;
        while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),=!<>'".indexOf(s.charAt(j)) < 0) j++;
        myTokens.add(s.substring(i, j));
        i = j;
      }
    }
  }

  private String next() {
    if (myPos >= myTokens.size()) throw new IllegalArgumentException("unexpected end of query");
    return myTokens.get(myPos++);
  }

  private boolean peekIs(String token) {
    return myPos < myTokens.size() && myTokens.get(myPos).equalsIgnoreCase(token);
  }

  private boolean accept(String keyword) {
    if (peekIs(keyword)) {
      myPos++;
      return true;
    }
    return false;
  }

  private void expect(String keyword) {
    if (!accept(keyword)) throw new IllegalArgumentException("expected " + keyword.toUpperCase(Locale.ROOT) + " at token " + myPos);
  }
}
