// Stand-in mail adapter: this machine has no mail host, so each mail that parse-server sends
// (the password-reset mail among them) is appended to a file as one JSON line: to, subject, text.
const fs = require('fs');

module.exports = function mailAdapter(file) {
  return {
    sendMail({ to, subject, text }) {
      fs.appendFileSync(file, JSON.stringify({ to, subject, text }) + '\n');
      return Promise.resolve();
    },
  };
};
